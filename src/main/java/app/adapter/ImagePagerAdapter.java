package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public class ImagePagerAdapter extends z0.a_2
{
	public final int mode;



	public Context context;
	public int[] imageResIds;
	
	public ImagePagerAdapter(Context context, int[] imageResourceIds, int mode)
	{
		super();
		
		this.mode=mode;
		
		// Both modes store the same fields.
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
	public int b()
	{
		switch(mode)
		{
			case 0:
				// The page count equals the number of image ids, so an empty array gives no pages.
				return imageResIds.length;
			default:
				return imageResIds.length;
		}

	}

	// Removes the page view from the container
	@Override
	public void a(ViewGroup container, int position, Object object)
	{
		switch(mode)
		{
			case 0:
				((ViewPager) container).removeView((RelativeLayout) object);
				break;
			default:
				// Every page object must be a RelativeLayout; other types fail the cast.
				container.removeView((RelativeLayout) object);
				break;
		}

	}
}
