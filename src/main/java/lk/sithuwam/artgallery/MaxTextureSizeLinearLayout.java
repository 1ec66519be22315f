/*
 * Records the canvas's maximum bitmap size into MaxTextureSize the first time this layout draws.
 */
package lk.sithuwam.artgallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
	/**
	 * LinearLayout normally skips onDraw, so drawing is enabled here to get one draw pass.
	 */
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); setWillNotDraw(false); }
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setWillNotDraw(false); }

	@TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The size is stored only from a hardware-accelerated canvas; otherwise MaxTextureSize
			// keeps its current values.
			if (canvas.isHardwareAccelerated()) { MaxTextureSize.width = canvas.getMaximumBitmapWidth(); MaxTextureSize.height = canvas.getMaximumBitmapHeight(); }
		}
		// Turns onDraw back off after the first pass, so the measurement runs once.
		setWillNotDraw(true);
	}
}
