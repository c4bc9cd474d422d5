/*
 * Places exactly two children side by side with a 16sp gap. The first gets up to half the width,
 * the second what remains, and the first is re-measured to take width the second leaves unused.
 * Heights are capped at half the usable width.
 */
package by4a.setedit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ItemLayout extends ViewGroup
{
	/**
	 * Gap in pixels, shared by all instances and set once from the first context; +0.5f rounds to
	 * nearest.
	 */
	private static int gap;

	public ItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (gap == 0) {
			gap = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()) + 0.5f);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int h = b - t;
		View first = getChildAt(0), second = getChildAt(1);
		int w1 = first.getMeasuredWidth();
		first.layout(0, 0, w1, h);
		// The second child starts after the first plus the gap and stretches to the right edge,
		// whatever width it measured.
		second.layout(w1 + gap, 0, r - l, h);
	}

	@Override
	public boolean shouldDelayChildPressedState()
	{
		return false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		View first = getChildAt(0), second = getChildAt(1);
		// E.g. a 416px spec with a 32px gap gives totalW 384 and availW 192.
		int totalW = MeasureSpec.getSize(widthMeasureSpec) - gap, availW = totalW / 2;
		int heightSpec = MeasureSpec.makeMeasureSpec(availW, MeasureSpec.AT_MOST);

		first.measure(MeasureSpec.makeMeasureSpec(availW, MeasureSpec.AT_MOST), heightSpec);

		int availW2 = totalW - first.getMeasuredWidth();
		second.measure(MeasureSpec.makeMeasureSpec(availW2, MeasureSpec.AT_MOST), heightSpec);

		int w2 = second.getMeasuredWidth();
		// E.g. the first child takes 192 and the second uses 100 of the 192 offered, so the first
		// is re-measured with 284.
		if (w2 < availW2) {
			availW = totalW - w2;
			first.measure(MeasureSpec.makeMeasureSpec(availW, MeasureSpec.AT_MOST), heightSpec);
		}

		int height = first.getMeasuredHeight(), secondHeight = second.getMeasuredHeight();
		if (height <= secondHeight) height = secondHeight;

		// Width is always the full spec size whatever the mode; height is the taller child.
		setMeasuredDimension(totalW + gap, height);
	}
}
