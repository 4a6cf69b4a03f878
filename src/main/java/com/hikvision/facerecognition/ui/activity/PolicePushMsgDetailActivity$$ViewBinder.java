/*
 * Binds the detail screen's views for ButterKnife. bind looks up each required view by id in the
 * source, casts it to the field's type and stores it on the target. It also attaches a click
 * listener to the two picture views that forwards to the target's onClick. unbind clears every
 * field again so the target no longer holds the views.
 */
package com.hikvision.facerecognition.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.facerecognition.R;

public class PolicePushMsgDetailActivity$$ViewBinder<T extends PolicePushMsgDetailActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tvMsgTitle,
				"field 'tvMsgTitle'");
		target.tvMsgTitle = finder.castView(view, R.id.tvMsgTitle,
				"field 'tvMsgTitle'");
		view = finder.findRequiredView(source, R.id.tvReceivedTime,
				"field 'tvReceivedTime'");
		target.tvReceivedTime = finder.castView(view, R.id.tvReceivedTime,
				"field 'tvReceivedTime'");
		view = finder.findRequiredView(source, R.id.tvMsgContent,
				"field 'tvMsgContent'");
		target.tvMsgContent = finder.castView(view, R.id.tvMsgContent,
				"field 'tvMsgContent'");
		// This description also names the onClick method, because the view is both stored and
		// wired to a click handler.
		view = finder.findRequiredView(source, R.id.ivCapturedPic,
				"field 'ivCapturedPic' and method 'onClick'");
		target.ivCapturedPic = finder.castView(view, R.id.ivCapturedPic,
				"field 'ivCapturedPic'");
		// DebouncingOnClickListener filters rapid repeat taps before passing the view on to
		// target.onClick, which tells the two pictures apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tvCapturedTime,
				"field 'tvCapturedTime'");
		target.tvCapturedTime = finder.castView(view, R.id.tvCapturedTime,
				"field 'tvCapturedTime'");
		view = finder.findRequiredView(source, R.id.tvCapturedAddr,
				"field 'tvCapturedAddr'");
		target.tvCapturedAddr = finder.castView(view, R.id.tvCapturedAddr,
				"field 'tvCapturedAddr'");
		// viewLine is declared as a plain View, so it is stored without a cast.
		view = finder.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
		target.viewLine = view;
		view = finder.findRequiredView(source, R.id.ivComparedPic,
				"field 'ivComparedPic' and method 'onClick'");
		target.ivComparedPic = finder.castView(view, R.id.ivComparedPic,
				"field 'ivComparedPic'");
		// The comparison picture gets the same forwarding listener, so both pictures reach the
		// same onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tvSimilarity,
				"field 'tvSimilarity'");
		target.tvSimilarity = finder.castView(view, R.id.tvSimilarity,
				"field 'tvSimilarity'");
		view = finder.findRequiredView(source, R.id.tvComparedName,
				"field 'tvComparedName'");
		target.tvComparedName = finder.castView(view, R.id.tvComparedName,
				"field 'tvComparedName'");
		view = finder.findRequiredView(source, R.id.tvComparedAddr,
				"field 'tvComparedAddr'");
		target.tvComparedAddr = finder.castView(view, R.id.tvComparedAddr,
				"field 'tvComparedAddr'");
		view = finder.findRequiredView(source, R.id.tvComparedBirthday,
				"field 'tvComparedBirthday'");
		target.tvComparedBirthday = finder.castView(view,
				R.id.tvComparedBirthday, "field 'tvComparedBirthday'");
		view = finder.findRequiredView(source, R.id.tvCardType,
				"field 'tvCardType'");
		target.tvCardType = finder.castView(view, R.id.tvCardType,
				"field 'tvCardType'");
		view = finder.findRequiredView(source, R.id.tvCardNo, "field 'tvCardNo'");
		target.tvCardNo = finder.castView(view, R.id.tvCardNo, "field 'tvCardNo'");
		view = finder.findRequiredView(source, R.id.rlCapturedPic,
				"field 'rlCapturedPic'");
		target.rlCapturedPic = finder.castView(view, R.id.rlCapturedPic,
				"field 'rlCapturedPic'");
		view = finder.findRequiredView(source, R.id.rlComparedPic,
				"field 'rlComparedPic'");
		target.rlComparedPic = finder.castView(view, R.id.rlComparedPic,
				"field 'rlComparedPic'");
	}

	@Override
	public void unbind(final T target) {
		target.tvMsgTitle = null;
		target.tvReceivedTime = null;
		target.tvMsgContent = null;
		target.ivCapturedPic = null;
		target.tvCapturedTime = null;
		target.tvCapturedAddr = null;
		target.viewLine = null;
		target.ivComparedPic = null;
		target.tvSimilarity = null;
		target.tvComparedName = null;
		target.tvComparedAddr = null;
		target.tvComparedBirthday = null;
		target.tvCardType = null;
		target.tvCardNo = null;
		target.rlCapturedPic = null;
		target.rlComparedPic = null;
	}
}
