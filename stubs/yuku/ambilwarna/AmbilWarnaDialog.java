/*
 * Stand-in for the colour picker library that the widget settings screens use, which no registry
 * here serves. A small working picker built in code: a swatch and red, green and blue bars, opened
 * on the given colour. OK hands the picked colour (with the given colour's alpha) to onOk; Cancel
 * or back calls onCancel.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog dialog;
	private final SeekBar[] bars = new SeekBar[3];
	private final TextView swatch;
	private final int alpha;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		alpha = Color.alpha(color);
		int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
		String[] names = { "R", "G", "B" };

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new TextView(context);
		swatch.setHeight(96);
		layout.addView(swatch);
		SeekBar.OnSeekBarChangeListener redraw = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				swatch.setBackgroundColor(getColor());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		for (int i = 0; i < 3; i++) {
			TextView label = new TextView(context);
			label.setText(names[i]);
			layout.addView(label);
			bars[i] = new SeekBar(context);
			// Red, green and blue bars from 0 to 255; the library's own picker has a hue bar and a
			// saturation-value square instead.
			bars[i].setMax(255);
			bars[i].setProgress(rgb[i]);
			bars[i].setOnSeekBarChangeListener(redraw);
			layout.addView(bars[i]);
		}
		swatch.setBackgroundColor(getColor());

		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	private int getColor() {
		return Color.argb(alpha, bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}

	public void show() {
		dialog.show();
	}
}
