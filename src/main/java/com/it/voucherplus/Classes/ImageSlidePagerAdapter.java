package com.it.voucherplus.Classes;

import android.content.Context;
import android.support.v4.view.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f.f;
import com.bumptech.glide.load.d.a.t;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.m;
import com.it.voucherplus.R;

import java.util.ArrayList;

/**
 * Shows one slide per integer entry in images, loaded into the slide's ImageView with cornerRadius
 * 20 passed to the request options.
 */
public class ImageSlidePagerAdapter extends q
{
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<Integer> images;
  private int cornerRadius = 20;

  public ImageSlidePagerAdapter(Context context, ArrayList<Integer> images)
  {
    this.context = context;
    this.images = images;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public final int b()
  {
    // One page for each entry in images.
    return this.images.size();
  }

  @Override
  public final Object a(ViewGroup container, int position)
  {
    View view = this.inflater.inflate(R.layout.sliding_layout, container, false);
    assert (view != null);
    ImageView imageView = (ImageView)view.findViewById(R.id.image);
    c_2.b(this.context).a(this.images.get(position)).a(new f().a(new h(new m[] { new t(this.cornerRadius) }), true)).a(imageView);
    // The slide is added at index 0. The returned view is the object later matched against page
    // views and removed.
    container.addView(view, 0);
    return view;
  }

  @Override
  public final void a(ViewGroup container, Object object)
  {
    // Removes the slide view that was created for this page.
    container.removeView((View)object);
  }

  @Override
  public final boolean a(View view, Object object)
  {
    // A page view belongs to the object only if it is that same view returned at creation.
    return view.equals(object);
  }
}
