/*
 * Supplies a ViewPager with one page per drawable resource id in the list. Each page is inflated
 * from the sliding layout, and Glide loads its image with rounded corners. The inflated view
 * itself is the key that the pager later passes to destroyItem and isViewFromObject.
 */
package com.it.voucherplus.Classes;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.it.voucherplus.R;

import java.util.ArrayList;

public class ImageSlidePagerAdapter extends PagerAdapter
{
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<Integer> images;
  /**
   * Radius in pixels that RoundedCorners applies to every page image.
   */
  private int cornerRadius = 20;

  public ImageSlidePagerAdapter(Context context, ArrayList<Integer> images)
  {
    this.context = context;
    this.images = images;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public final int getCount()
  {
    return this.images.size();
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    View view = this.inflater.inflate(R.layout.sliding_layout, container, false);
    assert (view != null);
    ImageView imageView = (ImageView)view.findViewById(R.id.image);
    Glide.with(this.context).load(this.images.get(position)).apply(new RequestOptions().transform(new MultiTransformation<>(new RoundedCorners(this.cornerRadius)))).into(imageView);
    // Index 0 makes the new page the container's first child; the pager matches pages by the
    // returned object, not by child order.
    container.addView(view, 0);
    return view;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }

  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    // The key returned by instantiateItem is the page view itself, so comparing the two is the
    // whole test.
    return view.equals(object);
  }
}
