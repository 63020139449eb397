/*
 * Base for printer screens that show the default printer's organization name and location with a
 * prompt to change it, and can cross-fade the location and prompt text. loadPrinterInfo, called
 * from onMAMStart after the base start logic, fills three text views from DefaultPrinterStore and
 * starts a service lookup for that printer, or shows a no-printer prompt when no default is
 * stored. The textRotator runnable reposts itself on the location view, swapping the two texts,
 * until onMAMStop removes it or no default printer is found.
 */
package com.sollavik.mobile.app.v4.ui.base2;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoTaskLauncher;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

public abstract class PrinterInfoFragment extends BaseListFragment {

	/**
	 * Each run swaps whichever of the two texts is showing using 1200 ms fades, then reschedules
	 * itself: 3000 ms after bringing in the prompt and 6500 ms after bringing back the location,
	 * so the location stays up about twice as long.
	 */
	private final Runnable textRotator = new Runnable() {

		@Override
		public void run() {
			final View view = getView();
			if (view != null) {
				final TextView auxInfoTextView = (TextView) view.findViewById(R2.Id.module_printer_aux_info_textview);
				final TextView actionPromptTextView = (TextView) view.findViewById(R2.Id.module_printer_action_prompt_textview);
				if (auxInfoTextView != null && actionPromptTextView != null) {
					long rotationDelay;
					// Visibility flags change only when the listened-to fade ends, so the next
					// run's branch reflects the finished swap.
					if (auxInfoTextView.getVisibility() == View.VISIBLE) {
						Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
						fadeOut.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								auxInfoTextView.setVisibility(View.INVISIBLE);
								actionPromptTextView.setVisibility(View.VISIBLE);
							}
						});
						fadeOut.setDuration(1200);

						Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
						fadeIn.setDuration(1200);

						auxInfoTextView.startAnimation(fadeOut);
						actionPromptTextView.startAnimation(fadeIn);
						rotationDelay = 3000L;
					} else {
						Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
						fadeOut.setDuration(1200);

						Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
						fadeIn.setDuration(1200);
						fadeIn.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								auxInfoTextView.setVisibility(View.VISIBLE);
								actionPromptTextView.setVisibility(View.INVISIBLE);
							}
						});

						auxInfoTextView.startAnimation(fadeIn);
						actionPromptTextView.startAnimation(fadeOut);
						rotationDelay = 6500L;
					}

					// Removing first keeps at most one pending rotation, even if loadPrinterInfo
					// already posted one.
					auxInfoTextView.removeCallbacks(this);
					auxInfoTextView.postDelayed(this, rotationDelay);
				}
			}
		}
	};

	@Override
	public void onMAMStart() {
		super.onMAMStart();

		final View view = getView();

		// This runs even without a view, because loadPrinterInfo checks for the view itself.
		loadPrinterInfo();

		if (view != null) {
			// The barcode scanner is only shown when the device has a camera
			ImageView barcodeImage = (ImageView) view.findViewById(R2.Id.module_printer_scan_barcode);
			// The layout must contain the barcode image whenever the view exists, or these calls
			// throw.
			if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				barcodeImage.setVisibility(View.VISIBLE);
			} else {
				barcodeImage.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	public void onMAMStop() {
		super.onMAMStop();

		View view = getView();
		if (view != null) {

			TextView auxInfoTextView = (TextView) view.findViewById(R2.Id.module_printer_aux_info_textview);
			// Cancels the pending rotation; the next start reposts it through loadPrinterInfo.
			if (auxInfoTextView != null)
				auxInfoTextView.removeCallbacks(textRotator);
		}
	}

	/**
	 * Defines whether this fragment displays the current default printer selection on screen along
	 * with a prompt for selecting the default printer.
	 */
	protected boolean isPrinterSelectable() {
		return true;
	}

	/**
	 * Defines whether text on this screen should be rotated and animated.
	 */
	protected abstract boolean isTextRotationEnabled();

	/**
	 * Does nothing without a view or when isPrinterSelectable() returns false.
	 */
	protected void loadPrinterInfo() {
		View view = getView();
		if (view != null && isPrinterSelectable()) {
			TextView actionPromptTextView = (TextView) view.findViewById(R2.Id.module_printer_action_prompt_textview);
			TextView mainInfoTextView = (TextView) view.findViewById(R2.Id.module_printer_main_info_textview);
			TextView auxInfoTextView = (TextView) view.findViewById(R2.Id.module_printer_aux_info_textview);

			// The USER_LANG string resource is passed as the principal for the default-printer
			// lookup.
			String principal = getString(R2.String.USER_LANG);
			PONPrinterRecord printerRecord = DefaultPrinterStore
					.getInstance()
					.getDefaultPrinter(getActivity(), principal);

			if ((printerRecord != null) && (printerRecord.printer != null)) {
				PONPrinter printer = printerRecord.printer;
				mainInfoTextView.setText(printer.getOrganization().getName());
				auxInfoTextView.setText(printer.getOrganization().getLocation());
				auxInfoTextView.setVisibility(View.VISIBLE);
				actionPromptTextView.setText(R2.String.LABEL_PRINTERCHANGE);
				actionPromptTextView.setVisibility(View.INVISIBLE);
				// The first rotation comes 6500 ms after loading, the same delay used after the
				// location text is shown again.
				if (isTextRotationEnabled())
					auxInfoTextView.postDelayed(textRotator, 6500L);
				// The lookup takes an array, which here holds only the record's localPart.
				String[] printers = new String[1];
				printers[0] = printerRecord.localPart;

				ServiceInfoTaskLauncher.getInstance().startServiceLookup(getActivity(), null, printers);

			} else {
				// no default set
				auxInfoTextView.removeCallbacks(textRotator);
				mainInfoTextView.setText(R2.String.LABEL_NOPRINTER);
				auxInfoTextView.setVisibility(View.INVISIBLE);
				actionPromptTextView.setText(R2.String.LABEL_NOPRINTERTAP);
				actionPromptTextView.setVisibility(View.VISIBLE);
			}
		}

	}

}
