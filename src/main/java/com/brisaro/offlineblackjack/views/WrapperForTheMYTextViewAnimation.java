/*
 * Exposes one or two TextViews as Long properties so ObjectAnimator can tween them. Each setter
 * stores the value and writes it through NumberFormatter, using formatCount by default or
 * formatWithSeparators when useFormatMoney is false. Every constructor starts the values at 0 and
 * shows them immediately.
 */
package com.brisaro.offlineblackjack.views;

import android.widget.TextView;

import unnamed.NumberFormatter;

public class WrapperForTheMYTextViewAnimation {

	private TextView tv1;
	/**
	 * This stays null in the one-view constructors, so setTv2Value on such a wrapper throws
	 * NullPointerException.
	 */
	private TextView tv2;

	private Long tv1Value;
	private Long tv2Value;

	private boolean useFormatMoney = true;

	public WrapperForTheMYTextViewAnimation(final TextView _tv) {
		this.tv1 = _tv;
		tv1Value = 0l;
		setTv1Value(tv1Value);
	}

	public WrapperForTheMYTextViewAnimation(final TextView _tv1, final TextView _tv2, final boolean useFormatMoney) {
		this.tv1 = _tv1;
		this.tv2 = _tv2;
		this.useFormatMoney = useFormatMoney;
		tv1Value = 0l;
		tv2Value = 0l;
		setTv1Value(tv1Value);
		setTv2Value(tv2Value);
	}

	public WrapperForTheMYTextViewAnimation(final TextView _tv1, final boolean _useFormatMoney) {
		this.tv1 = _tv1;
		this.useFormatMoney = _useFormatMoney;
		tv1Value = 0l;
		setTv1Value(tv1Value);
	}

	public WrapperForTheMYTextViewAnimation(final TextView _tv1, final TextView _tv2) {
		this.tv1 = _tv1;
		this.tv2 = _tv2;
		tv1Value = 0l;
		tv2Value = 0l;
		setTv1Value(tv1Value);
		setTv2Value(tv2Value);
	}

	public Long getTv1Value() {
		return tv1Value;
	}

	public void setTv1Value(final Long value) {
		this.tv1Value = value;
        tv1.setText(this.useFormatMoney ? NumberFormatter.formatCount(value) : NumberFormatter.formatWithSeparators(value));
	}

	public Long getTv2Value() {
		return tv2Value;
	}

	public void setTv2Value(final Long value) {
		this.tv2Value = value;
        tv2.setText(this.useFormatMoney ? NumberFormatter.formatCount(value) : NumberFormatter.formatWithSeparators(value));

	}

	/**
	 * These strings must match the accessor names, because ObjectAnimator finds setTv1Value and
	 * getTv1Value by capitalising the property name.
	 */
	public String getPropertyName1() {
		return "tv1Value";
	}

	public String getPropertyName2() {
		return "tv2Value";
	}

}
