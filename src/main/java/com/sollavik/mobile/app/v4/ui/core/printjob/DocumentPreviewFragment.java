package com.sollavik.mobile.app.v4.ui.core.printjob;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.document.PdfEncryptionChecker;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.file.FileTypes;
import com.sollavik.mobile.library.v4.image.BitmapDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Fragment for the document preview portion of the print job "document viewer" functionality.
 * 
 */
public class DocumentPreviewFragment extends PageSliderFragment {
	/**
	 * Shows the preview image of the document if it exists, otherwise the first page of a PDF
	 * document, otherwise a failure prompt.
	 * 
	 * @param rootView Parent view of the preview image and the failure prompt.
	 * @param documentName Name of the document to be displayed.
	 * @param documentPath Local storage path of the preview image of the document.
	 */
	@Override
	protected void showDocumentPreview(View rootView, String documentName, String documentPath) {
		FileOps fileOps = ServiceFactory.createSessionService();
		boolean bitmapCreated = false;
		Bitmap imageBitmap = null;

		if (documentPath != null && ! documentPath.isEmpty()) {
			File previewFile = fileOps.pathFile(documentPath, false, false);
			if (previewFile.exists()) {
				// bitmapCreated becomes true whenever the file exists, even if decoding returns
				// null. A null bitmap then falls through to the PDF path below.
				imageBitmap = new BitmapDecoder().decode(documentPath, null);
				bitmapCreated = true;
			}
		}

		if (bitmapCreated) {
			ImageView imageView = (ImageView) rootView.findViewById(R.id.reader_viewer);
			if (imageView != null && imageBitmap != null) {
				imageView.setImageBitmap(imageBitmap);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				return;
			}
		}

		// extensionOf is compared including the dot. Non-PDF documents without a preview image get
		// the failure prompt.
		if (".pdf".equalsIgnoreCase(FileTypes.extensionOf(documentName))) {
			File pdfFile = fileOps.pathFile(documentName, false, false);
			ParcelFileDescriptor fileDescriptor = null;
			try {
				// A missing file leaves the descriptor null, which leads to the failure prompt
				// below.
				fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (FileNotFoundException e) {
			}

			PdfEncryptionChecker encryptionChecker = new PdfEncryptionChecker();
			// Encrypted PDFs are not rendered; they get the failure prompt.
			boolean isEncrypted = encryptionChecker.isEncryptedPdf(documentName);
			if (fileDescriptor != null && ! isEncrypted) {
				PdfRenderer renderer = null;
				try {
					// PdfRenderer throws SecurityException for password-protected documents.
					// Either failure leaves the renderer null.
					renderer = new PdfRenderer(fileDescriptor);
				} catch (IOException | SecurityException exc) {
					renderer = null;
				}
				if (renderer != null) {
					// Only the first page is rendered.
					final PdfRenderer.Page page = renderer.openPage(0);

					// Create a new bitmap and render the first page.
					int pageWidth = page.getWidth(), pageHeight = page.getHeight();
					Bitmap bitmap;
					try {
						// ARGB_8888 uses 4 bytes per pixel. For example, a 612 x 792 page needs
						// 612*792*4 = 1,938,816 bytes. An allocation failure is caught and shown
						// as a failure.
						System.gc();
						bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError | NullPointerException ex) {
						ex.printStackTrace();
						bitmap = null;
					}
					if (bitmap != null) {
						bitmap.eraseColor(0xffffffff); // White background behind transparent PDF pages.
						page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

						// Display the first page into the provided image view.
						ImageView imageView = (ImageView) rootView.findViewById(R.id.reader_viewer);
						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}
					} else {
						Toast.makeText(getActivity(), "Bitmap could not be created", Toast.LENGTH_SHORT).show();
						this.showLoadFailure(rootView);
					}

					// Close the PDF render of the first page.
					page.close();
					// The renderer is closed only after its page.
					renderer.close();
				} else {
					this.showLoadFailure(rootView);
				}

				try {
					// Also covers the case where no renderer was created, so nothing else closes
					// the descriptor. Close errors are ignored.
					fileDescriptor.close();
				} catch (IOException e) {
				}
			} else {
				if (fileDescriptor != null) {
					try {
						fileDescriptor.close();
					} catch (IOException e) {
					}
				}
				this.showLoadFailure(rootView);
			}
		} else {
			this.showLoadFailure(rootView);
		}
	}

	/**
	 * Only shows the prompt and never hides the image. A null root view or a missing prompt does
	 * nothing.
	 */
	private void showLoadFailure(View rootView) {
		if (rootView != null) {
			// Display a prompt notifying the user the preview is missing.
			View prompt = rootView.findViewById(R.id.reader_viewer_fail_prompt_textview);
			if (prompt != null) {
				prompt.setVisibility(View.VISIBLE);
			}
		}
	}
}
