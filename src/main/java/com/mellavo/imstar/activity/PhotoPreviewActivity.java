/*
 * Shows a full-screen, swipeable preview of images passed as one comma-separated string under
 * "images", starting at the page given by "image_index" or at page 0. Each page is a PhotoView.
 * Local paths are decoded directly at reduced size, while strings containing "http" are loaded
 * through Universal Image Loader with a progress indicator. Network bitmaps are kept so they can
 * be recycled when the activity is destroyed, and the loader's memory cache is cleared on low
 * memory.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.mellavo.imstar.R;
import com.mellavo.imstar.views.HackyViewPager;
import com.mellavo.imstar.zoom.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BaseActivity {
	private HackyViewPager pager;
	private SamplePagerAdapter adapter;
	public static final String IMAGES = "images";
	public static final String IMAGES_INDEX = "image_index";
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_layout);
		this.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pager = (HackyViewPager) findViewById(R.id.img_view_pager);

		Intent intent = getIntent();
		// The extra must be present: getStringExtra returns null when it is missing, and split
		// would then throw.
		String imags = intent.getStringExtra(IMAGES);
		// Empty segments between commas stay in the array and become pages; split drops only
		// trailing empty segments.
		String[] images = imags.split(",");
		for(String img : images){
			if(TextUtils.isEmpty(img))continue;
			if(!img.contains("http"))
			{
				String img_temp = "file:///"+img;
			}
			
		}
		
		index = intent.getIntExtra(IMAGES_INDEX, 0);
		
		adapter = new SamplePagerAdapter();
		adapter.setData(images);
		pager.setAdapter(adapter);
		pager.setCurrentItem(index);
	}

	/**
	 * This is a static nested class, so the showProgress, cancelProgress and context used in its
	 * listener must be static members inherited from BaseActivity.
	 */
	static class SamplePagerAdapter extends PagerAdapter {

		private String[] images;

		private DisplayImageOptions options;

		private ImageLoader imageLoader = ImageLoader.getInstance();

		private BitmapFactory.Options options2 = new BitmapFactory.Options();
		public SamplePagerAdapter() {
			// inSampleSize 4 decodes at a quarter of each dimension, so a 4000x3000 file becomes a
			// 1000x750 bitmap; it applies to local files and, through decodingOptions, to network
			// images.
			options2.inSampleSize = 4;
			bitmaps = new ArrayList<Bitmap>();
			options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.decodingOptions(options2)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_empty)
					.showImageOnLoading(R.drawable.ic_empty)
					.imageScaleType(ImageScaleType.NONE_SAFE).build();
		}

		@Override
		public int getCount() {
			// setData must be called before the adapter is attached, since images is null until
			// then.
			return images.length;
		}

		public void setData(String[] images){
			this.images = images;
		}
		
		ArrayList<Bitmap> bitmaps;
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext());

			// Local files are decoded synchronously on the UI thread and are not tracked in
			// bitmaps.
			if(!images[position].contains("http"))
			{
				photoView.setImageBitmap(BitmapFactory.decodeFile(images[position], options2));
			}else{
				imageLoader.loadImage(images[position], options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								showProgress(context);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								cancelProgress();
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								cancelProgress();
								// Only network bitmaps are collected for recycleBitmap; the list
								// grows by one for every completed load, including reloads of a
								// page already seen.
								bitmaps.add(loadedImage);
								photoView.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								cancelProgress();
							}

						});
			}
			
			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the page view; any bitmap it showed is left for recycleBitmap or the
			// garbage collector.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so an identity
			// comparison matches a page to its view.
			return view == object;
		}	
		
		/**
		 * Recycles each collected bitmap that is not already recycled; onDestroy calls it.
		 */
		public void recycleBitmap(){
			if(bitmaps.isEmpty()){
				return;
			}
			for(Bitmap bitmap : bitmaps){
				if(!bitmap.isRecycled()){
					bitmap.recycle();				}
			}
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees the decoded images the loader keeps, since the preview options set cacheInMemory
		// to true.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.recycleBitmap();
	}

}
