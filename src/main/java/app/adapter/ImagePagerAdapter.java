/*
 * Supplies a pager with one page per image resource id: each page is a new RelativeLayout holding
 * a full-size ImageView, added to the container and returned as its own key. isViewFromObject
 * matches by identity against that key, and destroyItem removes the same view again.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ImagePagerAdapter extends PagerAdapter
{
	public final int mode;



	public Context context;
	public int[] imageResIds;
	
	public ImagePagerAdapter(Context context, int[] imageResourceIds, int mode)
	{
		super();
		
		this.mode=mode;
		
		// Both branches store the same two values, so mode only changes how destroyItem removes a
		// page.
		switch(mode)
		{
			case 0:
			{
				this.context=context;
				this.imageResIds = imageResourceIds;
				break;
			}
			default:
				this.context=context;
				this.imageResIds=imageResourceIds;
				break;
		}
	}

	// Page count
	@Override
	public int getCount()
	{
		switch(mode)
		{
			case 0:
				return imageResIds.length;
			default:
				return imageResIds.length;
		}

	}

	// Removes the page view from the container
	// Builds the page for a position: a RelativeLayout showing that position's image
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		RelativeLayout page = new RelativeLayout(context);
		ImageView image = new ImageView(context);
		image.setImageResource(imageResIds[position]);
		page.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(page);
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		switch(mode)
		{
			// Mode 0 casts the container to ViewPager, so in this mode the adapter must be
			// attached to a ViewPager or removal throws ClassCastException.
			case 0:
				((ViewPager) container).removeView((RelativeLayout) object);
				break;
			default:
				container.removeView((RelativeLayout) object);
				break;
		}

	}
}
