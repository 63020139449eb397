package com.sollavik.mobile.app.v4.ui.core.printjob;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;

import java.util.Locale;

/**
 * Fragment for the page slider UI portion of the print job "document viewer" functionality.
 * 
 */
public class PageSliderFragment extends AbstractPrintJobDetailFragment {

	/** Whether this fragment has been initialized in preparation for use. */	
	protected boolean initialized;
	/** Slider UI control displayed to let the user select among document pages to display. */
	protected SeekBar pageSlider;
	/** Label for the page slider UI control identifying the document pages being indexed. */
	protected TextView pageLabel;

	/** Distance in slider points between adjacent document pages. */
	protected int seekStep;

	/**
	 * Called immediately after the Activity and Fragments corresponding to this Fragment instance
	 * have been created, setting up the page label and the page slider.
	 * 
	 * @param savedInstanceState System-provided object containing state variables saved by this
	 *     Fragment instance.
	 */
	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);
		View vw = this.getView();
		this.initialized = false;

		if (vw != null) {
			// Initialize the page label and slider UI control starting point for quick access.
			this.pageLabel = (TextView) vw.findViewById(R.id.pageNumber);
			this.pageSlider = (SeekBar) vw.findViewById(R.id.pageSlider);

			// The slider starts out invisible.
			this.pageSlider.setVisibility(View.INVISIBLE);

			// Highest page index, at least 1.
			int pageCount = this.applySessionSettings();
			// The floor of 1 keeps the seekStep division below from dividing by zero. For example,
			// 5 pages gives 4, and 1 or 0 pages gives 1. The step is always even, so seekStep / 2
			// is an exact half: 4 gives 2*(1+9/4) = 6, 1 gives 20, and 10 or more gives 2.
			int pageIndexMax = Math.max(pageCount - 1, 1); // Tolerate single-page documents.

			// Compute the slider UI control step size for use in handling slider touch events.
			// The computation used to set the slider step size determines how the slider position relates back
			// to targeted page numbers, too, as the slider steps must match evenly.
			this.seekStep = 2 * (1 + (10 - 1) / pageIndexMax);

			// Configure the preview page slider to:
			// - update the page label while it moves.
			// - recognize when the user's selected a new page to preview.
			this.pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				/**
				 * Handler to recognize when the user has selected a new page to preview.
				 * 
				 * @param seekBar
				 */
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Rounds progress to the nearest multiple of seekStep. For example, progress 8
					// with step 6 gives (8+3)/6 = 1. The page is chosen only when the touch ends;
					// moves in between only update the label.
					int pageIndex = (seekBar.getProgress() + (PageSliderFragment.this.seekStep / 2)) /
						PageSliderFragment.this.seekStep;

					PageSliderFragment.this.onPageSelected(pageIndex);
				}

				/**
				 * Handler to detect when the user begins changing the page selection.
				 * 
				 * @param seekBar
				 */
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Ignore the event.
				}

				/**
				 * Handler to detect when the user has manipulated the page preview slider.
				 * 
				 * @param seekBar Reference to the slider control generating the change event.
				 * @param progress Progress swiped over the slider control, measured in slider distance units
				 *     rather than pages.
				 * @param fromUser true if and only if the slider position was the result of a user action.
				 */
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The page count is read again on every move, so the label follows the current
					// count.
					int pageCount = PageSliderFragment.this.applySessionSettings();
					int pageIndex = (PageSliderFragment.this.seekStep / 2 + progress) /
						PageSliderFragment.this.seekStep;

					PageSliderFragment.this.updatePageLabel(pageCount, pageIndex);
				}
			});

			// The slider range spans the page indices.
			this.pageSlider.setMax(Math.max(pageCount - 1, 0) * this.seekStep);
		}
	}

	/**
	 * Called when the Fragment becomes visible, showing the first page in the page label.
	 */
	public void onMAMStart() {
		super.onMAMStart();

		int pageCount = PageSliderFragment.this.applySessionSettings();
		// The label starts at the first page whatever the slider position.
		this.updatePageLabel(pageCount, 0);
	}

	/**
	 * Returns the number of pages of the current document; subclasses override it.
	 * 
	 * @return Number of pages of the current document being handled by the caller.
	 */
	protected int applySessionSettings() {
		// Returning 0 makes pageIndexMax 1 through the Math.max floor.
		return 0;
	}

	/**
	 * Shows the page number and the page count in the page label.
	 * 
	 * @param pageCount Count of pages in the current document being handled by the caller.
	 * @param pageIndex 0-based index of the page whose number is displayed.
	 */
	protected void updatePageLabel(int pageCount, int pageIndex) {
		// The displayed page number is 1-based.
		Locale locale = this.getResources().getConfiguration().locale;
		// Formatted with the configured locale so the digits follow it. For example, index 0 of 5
		// pages appends " 1 / 5   " after the label text.
		String pageNumber = "   " + this.getString(R.string.LABEL_PAGE) +
				String.format(locale, " %d / %d   ", pageIndex + 1, pageCount);

		this.pageLabel.setText(pageNumber);
	}

	/**
	 * Callback invoked when the user selects among a document's pages for the preview display, to
	 * enable subclasses to apply the chosen page.
	 * 
	 * @param pageIndex indicates the newly selected page number to display, where the page index
	 *     begins at 0 from the first page of the document.
	 */
	protected void onPageSelected(int pageIndex) {
		// No-op by default.
		return;
	}

	/**
	 * Hides the preview image and the preview failure prompt.
	 * 
	 * @param rootView Parent view of the preview image and the failure prompt.
	 * @param documentName Display name of the document.
	 * @param documentPath Local storage path of the preview image.
	 */
	@Override
	protected void showDocumentPreview(View rootView, String documentName, String documentPath) {
		// This fragment shows no preview; it only hides the image and the failure prompt.
		ImageView reader_viewer = (ImageView) rootView.findViewById(R.id.reader_viewer);
		reader_viewer.setVisibility(View.INVISIBLE);			

		View prompt = rootView.findViewById(R.id.reader_viewer_fail_prompt_textview);
		prompt.setVisibility(View.INVISIBLE);
	}
}
