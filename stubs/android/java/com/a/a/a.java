package com.a.a;

/** Stand-in for the SMS catcher library, which can't be had here: told of a caught SMS. */
public interface a {
    void a(String message);
}
