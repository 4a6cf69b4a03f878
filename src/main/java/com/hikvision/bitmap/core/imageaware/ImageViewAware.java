package com.hikvision.bitmap.core.imageaware;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hikvision.bitmap.core.assist.ViewScaleType;

import java.lang.ref.WeakReference;

/**
 * 弱引用包装的ImageView，加载任务不会让视图无法回收
 */
public class ImageViewAware implements ImageAware {

	private final WeakReference<ImageView> viewRef;

	public ImageViewAware(ImageView imageView) {
		viewRef = new WeakReference<ImageView>(imageView);
	}

	@Override
	public int getWidth() {
		ImageView view = viewRef.get();
		if (view == null) {
			return 0;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return size(view.getWidth(), params == null ? 0 : params.width, view.getMaxWidth(),
				view.getResources().getDisplayMetrics().widthPixels);
	}

	@Override
	public int getHeight() {
		ImageView view = viewRef.get();
		if (view == null) {
			return 0;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return size(view.getHeight(), params == null ? 0 : params.height, view.getMaxHeight(),
				view.getResources().getDisplayMetrics().heightPixels);
	}

	/**
	 * 依次取已布局的大小、布局参数中的固定大小、最大大小，都没有时取屏幕大小
	 */
	private static int size(int measured, int param, int max, int screen) {
		if (measured > 0) {
			return measured;
		}
		if (param > 0) {
			return param;
		}
		if (max > 0 && max < Integer.MAX_VALUE) {
			return max;
		}
		return screen;
	}

	@Override
	public ViewScaleType getScaleType() {
		ImageView view = viewRef.get();
		return view == null ? ViewScaleType.CROP : ViewScaleType.fromImageView(view);
	}

	@Override
	public View getWrappedView() {
		return viewRef.get();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		ImageView view = viewRef.get();
		if (view != null) {
			view.setImageBitmap(bitmap);
		}
	}

	@Override
	public void setImageResource(int resId) {
		ImageView view = viewRef.get();
		if (view != null) {
			view.setImageResource(resId);
		}
	}
}
