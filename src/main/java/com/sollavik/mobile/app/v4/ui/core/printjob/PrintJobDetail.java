/*
 * Binds one print job's stored values, read by key from PONPrintJobInfo, into a detail screen and
 * wires its action buttons to abstract hooks that subclasses fill in. bindDetails is the full
 * entry point: it reloads the printer for the job, calls bindStatus, then shows the info rows that
 * suit the job source and asks for a document preview. bindStatus can also be called alone to
 * refresh the status, time, release code, user message, action button and optional info rows. The
 * resolved status decides which buttons appear and which hook their listener calls. showJobActions
 * looks up the account and service for the current printer record, stores a joined token entry and
 * the account in fields, and then opens an authentication dialog.
 */
package com.sollavik.mobile.app.v4.ui.core.printjob;

import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.dialog.PrinterAuthDialogs;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.support.DeviceCapabilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;

  /**
   * Subclasses supply the five abstract hooks below, and the click listeners that bindStatus
   * installs call them, so each subclass decides what preview, authentication, reauthentication
   * and release-code display actually do.
   */
  public abstract class PrintJobDetail extends DelayedTaskFragment
  {
    /**
     * Called at the end of bindDetails with the root view and the job's document path and snapshot
     * values, either of which may be null if the job lacks that key.
     */
    protected abstract void showDocumentPreview( View v, String path, String snapshot );
    protected abstract void authenticateJob();
    protected abstract void reauthenticate();
    protected abstract void showReleaseCode();
    protected abstract void requestAuthentication();
    
    /**
     * The processing flag is passed straight to bindStatus, where it can turn a non-final status
     * into PROCESSING. The status section is bound before the source is read, so it is filled even
     * when this method later returns early.
     */
    protected void bindDetails( PONPrintJobInfo job, View rootview, boolean processing )
    {
      reloadPrinter( job.getValue( "key_printer_id" ), job.getValue( "key_service_uri" ) );
      bindStatus( job, rootview, processing );
      
      // get the job source
      JobSource source;
      
      // A missing source value makes JobSource.valueOf throw NullPointerException, and the method
      // returns here, leaving the info rows, their texts and the preview as they were.
      try
      {
        source = JobSource.valueOf( job.getValue( "key_job_source" ) );
      }
      catch ( NullPointerException npe )
      {
        npe.printStackTrace();
        return;
      }
      
      // set up rows
      TableRow fromRow = ( TableRow ) rootview.findViewById( R.id.fragment_print_job_detail_info_email_from );
      TableRow subjectRow = ( TableRow ) rootview.findViewById( R.id.fragment_print_job_detail_info_email_subject );
      TableRow urlRow = ( TableRow ) rootview.findViewById( R.id.fragment_print_job_detail_info_web_url );
      TableRow docNameRow = ( TableRow ) rootview.findViewById( R.id.fragment_print_job_detail_info_document_name );
      TextView typeLabel = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_info_type_textview );
      
      // Every branch sets all four rows' visibility, so nothing from an earlier bind stays
      // visible. Web shows URL and document name, Email shows subject, sender and document name,
      // Document, JobApi and Image show only the document name, and Native plus any other source
      // hide all four.
      if( JobSource.Web.equals( source ) )
      {
        urlRow.setVisibility( View.VISIBLE );
        subjectRow.setVisibility( View.GONE );
        fromRow.setVisibility( View.GONE );
        docNameRow.setVisibility( View.VISIBLE );
        
        typeLabel.setText( R.string.LABEL_WEB );
      }
      else if( JobSource.Email.equals( source ) )
      {
        urlRow.setVisibility( View.GONE );
        subjectRow.setVisibility( View.VISIBLE );
        fromRow.setVisibility( View.VISIBLE );
        docNameRow.setVisibility( View.VISIBLE );
        
        typeLabel.setText( R.string.LABEL_EMAIL );
      }
      else if( JobSource.Document.equals( source ) || JobSource.JobApi.equals( source ) )
      {
        urlRow.setVisibility( View.GONE );
        subjectRow.setVisibility( View.GONE );
        fromRow.setVisibility( View.GONE );
        docNameRow.setVisibility( View.VISIBLE );
        
        typeLabel.setText( R.string.LABEL_FILE );
      }
      else if( JobSource.Image.equals( source ) )
      {
        urlRow.setVisibility( View.GONE );
        subjectRow.setVisibility( View.GONE );
        fromRow.setVisibility( View.GONE );
        docNameRow.setVisibility( View.VISIBLE );
        
        typeLabel.setText( R.string.LABEL_PHOTO );
      }
      else if( JobSource.Native.equals( source ) )
      {
        urlRow.setVisibility( View.GONE );
        subjectRow.setVisibility( View.GONE );
        fromRow.setVisibility( View.GONE );
        docNameRow.setVisibility( View.GONE );
        
        typeLabel.setText( R.string.LABEL_FILE );
      }
      else
      {
        urlRow.setVisibility( View.GONE );
        subjectRow.setVisibility( View.GONE );
        fromRow.setVisibility( View.GONE );
        docNameRow.setVisibility( View.GONE );
        
        typeLabel.setText( R.string.LABEL_FILE );
      }
      
      TextView fromText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_info_from_textview );
      TextView subjectText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_info_subject_textview );
      TextView urlText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_info_url_textview );
      TextView docNameText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_info_document_name_textview );
      
      // All four texts are set whatever the source, so hidden rows still carry the job's value for
      // that key, possibly null.
      urlText.setText( job.getValue( "key_web_url" ) );
      subjectText.setText( job.getValue( "key_email_subject" ) );
      fromText.setText( job.getValue( "key_email_from" ) );
      docNameText.setText( job.getValue( "key_doc_name" ) );
      
      // doc image
      showDocumentPreview( rootview, job.getValue( "key_document_path" ), job.getValue( "key_document_snapshot" ) );
    }
    
    /**
     * Returns without changes when rootview is null. The message view gets a default text first,
     * and the status branches further down may replace it, so that order must be kept.
     */
    protected void bindStatus( PONPrintJobInfo job, View rootview, boolean processing )
    {
      if( rootview != null )
      {
        // Status Section
        PONPrintJobInfo.ResultCode code;
        
        // A missing status makes valueOf throw NullPointerException, and the method returns before
        // any view in the status section changes.
        try
        {
          code = PONPrintJobInfo.ResultCode.valueOf( job.getValue( "key_status" ) );
        }
        catch ( NullPointerException npe )
        {
          npe.printStackTrace();
          return;
        }
        
        // Example: processing true with a stored PENDING_SERVER shows PROCESSING, while SUCCESSFUL
        // or FAILED stay as stored. The override also steers the later branches: a PENDING_CLIENT
        // job shown as processing gets no authenticate button and has both groups hidden.
        if( processing && code != PONPrintJobInfo.ResultCode.SUCCESSFUL && code != PONPrintJobInfo.ResultCode.FAILED )
          code = PONPrintJobInfo.ResultCode.PROCESSING;
        
        TextView statusText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_status_textview );
        ImageView statusIcon = ( ImageView ) rootview.findViewById( R.id.fragment_print_job_detail_status_imageview );
        ProgressBar statusProgressbar = ( ProgressBar ) rootview.findViewById( R.id.fragment_print_job_detail_status_progressbar );
        
        // The two pending states share the caution icon and pending label; only PROCESSING hides
        // the icon and shows the progress bar. Any other result code falls to default and leaves
        // the text, icon and progress bar as they were.
        switch ( code )
        {
          case SUCCESSFUL :
            statusText.setText( R.string.LABEL_SUCCESS );
            statusIcon.setImageResource( R.drawable.ic_ios_job_success );
            statusIcon.setVisibility( View.VISIBLE );
            
            statusProgressbar.setVisibility( View.INVISIBLE );
            break;
          case FAILED :
            statusText.setText( R.string.LABEL_FAILED );
            statusIcon.setImageResource( R.drawable.ic_ios_job_fail );
            statusIcon.setVisibility( View.VISIBLE );
            
            statusProgressbar.setVisibility( View.INVISIBLE );
            break;
          case PENDING_CLIENT :
            statusText.setText( R.string.LABEL_PENDING );
            statusIcon.setImageResource( R.drawable.ic_ios_job_caution );
            statusIcon.setVisibility( View.VISIBLE );
            
            statusProgressbar.setVisibility( View.INVISIBLE );
            break;
          case PENDING_SERVER :
            statusText.setText( R.string.LABEL_PENDING );
            statusIcon.setImageResource( R.drawable.ic_ios_job_caution );
            statusIcon.setVisibility( View.VISIBLE );
            
            statusProgressbar.setVisibility( View.INVISIBLE );
            break;
          case PROCESSING :
            statusText.setText( R.string.LABEL_PROCESS );
            statusIcon.setImageResource( R.drawable.ic_action_refresh );
            statusIcon.setVisibility( View.INVISIBLE );
            
            statusProgressbar.setVisibility( View.VISIBLE );
            break;
          default :
            break;
        }
        
        // Example of the time part: a raw value ending in T143005 is shown as 02:30 PM.
        TextView timeText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_time_textview );
        String rawDate = job.getValue( "key_print_time" );
        
        try
        {
          // The raw value is parsed as yyyyMMdd'T'HHmmss and shown as MM/dd/yyyy hh:mm aa. The raw
          // value uses HH, the 24-hour field. If the value is missing or parsing fails, the time
          // text is cleared.
          String formattedDate = DateFormat.format( "MM/dd/yyyy hh:mm aa",
              new SimpleDateFormat( "yyyyMMdd'T'HHmmss" ).parse( rawDate ) )
              .toString();
          
          timeText.setText( formattedDate );
        }
        catch ( ParseException | NullPointerException e )
        {
          timeText.setText( null );
        }
        
        // The release code text is set even when the button or the release code group is hidden
        // further down.
        TextView releaseCode = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_release_code_textview );
        String code_self = job.getValue( "key_release_code" );
        releaseCode.setText( code_self );
        
        Button releaseButton = (Button) rootview.findViewById( R.id.fragment_print_job_detail_release_code_button );
        String uri_self = job.getValue("key_remote_release_uri");
        // The release button needs both a remote release URI and a release code. If either is null
        // or empty, the button is made invisible and its listener removed.
        if (uri_self == null || uri_self.isEmpty() || 
                code_self == null || code_self.isEmpty()) { 
            releaseButton.setVisibility(View.INVISIBLE);
            releaseButton.setOnClickListener(null);
        } else {
            
            ServiceFilter filter = ServiceInfoManager.getInstance().getListener();

            // A null filter counts as feature 4102 not supported.
            boolean isQRSupported = (filter != null)?filter.isSupported(4102):false;
            
            // The button is hidden only when feature 4102 is supported and the device has no
            // camera. Without that feature it shows even on devices without a camera.
            if ( isQRSupported && !DeviceCapabilities.hasCamera()) { // no camera.
                releaseButton.setVisibility(View.INVISIBLE); 
                releaseButton.setOnClickListener(null);                
            } else {
                releaseButton.setVisibility(View.VISIBLE);
                releaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showReleaseCode();
                    }
                });
            }                
        }
        
        
        TextView messageView = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_user_message_textview );
        String message = job.getValue( "key_usesr_message" );
        // The special marker is compared case-insensitively and replaced by a localized resource.
        // A missing or empty message shows the processing label instead. The PENDING_CLIENT,
        // required-authentication and FAILED-with-401 branches below overwrite whatever is set
        // here.
        if( message != null && !message.isEmpty() )
        {
          if( "@@PrintJob@Error@Uploading".equalsIgnoreCase( message ) )
          {
            messageView.setText( R.string.PON_MESSAGE_21 );
          }
          else
          {
            messageView.setText( message );
          }
        }
        else
        {
          messageView.setText( R.string.LABEL_PROCESS );
        }
        
        Button authenticateJob = ( Button ) rootview.findViewById( R.id.fragment_print_job_detail_user_action_button );
        // Boolean.valueOf returns true only for "true", in any case, so a missing value means no
        // authentication is required.
        boolean authenticationRequired = Boolean.valueOf( job.getValue( "key_authentication_required" ) );
        
        // One button serves the authenticate, request-authentication and reauthenticate actions,
        // so each branch that shows it also sets its text and listener. Branches that hide it set
        // it to GONE.
        if( code == PONPrintJobInfo.ResultCode.PENDING_CLIENT )
        {
          messageView.setVisibility( View.VISIBLE );
          messageView.setText( R.string.LABEL_JOBHELD );
          authenticateJob.setVisibility( View.VISIBLE );
          authenticateJob.setText( R.string.TITLE_AUTHJOB );
          authenticateJob.setOnClickListener( new View.OnClickListener()
          {
            @Override
            public void onClick( View v )
            {
              authenticateJob();
            }
          } );
        }
        else if( code == PONPrintJobInfo.ResultCode.PENDING_SERVER )
        {
          // For PENDING_SERVER the button appears only when the job is flagged as needing
          // authentication, and it then calls requestAuthentication rather than authenticateJob.
          if( authenticationRequired )
          {
            messageView.setVisibility( View.VISIBLE );
            messageView.setText( R.string.LABEL_REQUIRESAUTH );
            authenticateJob.setVisibility( View.VISIBLE );
            authenticateJob.setText( R.string.TITLE_AUTHJOB );
            authenticateJob.setOnClickListener( new View.OnClickListener()
            {
              @Override
              public void onClick( View v )
              {
                requestAuthentication();
              }
            } );
          }
          else
          {
            authenticateJob.setVisibility( View.GONE );
            messageView.setOnClickListener( null );
          }
        }
        else if( code == PONPrintJobInfo.ResultCode.FAILED )
        {//based on return code and service info to decide if reauthentication button is needed
           // The reauthenticate button needs three things at once: OAuth access for the job's
           // service URI, a return code of exactly "401", and both an account and a service found
           // for the current printer record.
           String returnCode = job.getValue( "key_return_code" );
           String uri = job.getValue( "key_service_uri" );
           ServiceAuthManager sa = new ServiceAuthManager();
           boolean authenticated  = sa.hasOAuthAccess(getActivity(), null, uri);
           PONAccount account=null;
           PONServiceInfo serviceInfo=null;
           
           boolean dataReady = false;
           // Without a printer record, dataReady stays false and the button is hidden.
           if (getPrinterRecord() != null) {
            
               FragmentActivity act = getActivity();
               
                  account = DesignatedServiceManager.findAccountForPrinter(act,
                          getPrinterRecord().printer);
                  
                  serviceInfo = DesignatedServiceManager.findServiceForPrinter(act,
                          getPrinterRecord().printer);
           
            dataReady = (account != null && serviceInfo != null);
           }
           
           if(authenticated && String.valueOf(401).equals(returnCode) &&  dataReady){
                messageView.setVisibility( View.VISIBLE );
                messageView.setText( R.string.ERROR_CHECK_AUTHENTICATION );
                authenticateJob.setVisibility( View.VISIBLE );
                authenticateJob.setText( R.string.LABEL_REAUTHENTICATE );
                authenticateJob.setOnClickListener( new View.OnClickListener()
                {
                  @Override
                  public void onClick( View v )
                  {
                    reauthenticate();
                  }
                } );
            }else{
               authenticateJob.setVisibility( View.GONE );
               messageView.setOnClickListener( null );
           }
          
        }
        else
        {
          authenticateJob.setVisibility( View.GONE );
          messageView.setOnClickListener( null );
        }
        
        // release code is shown when present and release use is required or optional
        String jobReleaseUse = job.getValue("key_job_release_use");
        String rCode = job.getValue("key_release_code");
        // Example: code "1234" with release use "Optional" gives true. Release use "none", a null
        // release use, or an empty code gives false.
        boolean displayCode = (rCode != null && !rCode.isEmpty())
                &&
                (("required".equalsIgnoreCase(jobReleaseUse) || "optional"
                        .equalsIgnoreCase(jobReleaseUse)));
        
        // The release code group shows only for successful jobs with displayCode true. The message
        // and action group shows for every status except SUCCESSFUL and PROCESSING.
        if (PONPrintJobInfo.ResultCode.SUCCESSFUL.equals(code)) {
            rootview.findViewById( R.id.fragment_print_job_detail_message_aa_action_group )
            .setVisibility( View.GONE );            

            if (displayCode) {
                rootview.findViewById(R.id.fragment_print_job_detail_release_code_group).setVisibility(View.VISIBLE);
            } else {
                rootview.findViewById(R.id.fragment_print_job_detail_release_code_group).setVisibility(View.GONE);
            }
        } else if (PONPrintJobInfo.ResultCode.PROCESSING.equals(code)) {
            rootview.findViewById(R.id.fragment_print_job_detail_message_aa_action_group).setVisibility(View.GONE);
            rootview.findViewById(R.id.fragment_print_job_detail_release_code_group).setVisibility(View.GONE);
        } else {
            rootview.findViewById(R.id.fragment_print_job_detail_message_aa_action_group).setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.fragment_print_job_detail_release_code_group).setVisibility(View.GONE);
        }
        
        // hide/show Document Page Count
        String pages = job.getValue( "key_doc_pages" );
        TableRow pageRow = ( TableRow ) rootview.findViewById( R.id.fragment_print_job_detail_info_page_count );
        TextView docPageText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_info_pages_textview );
        // The page count, reference ID and job title rows follow the same rule: a null or empty
        // value hides the row, otherwise its text is set and the row is shown.
        if( pages != null && !pages.isEmpty() )
        {
          docPageText.setText( pages );
          pageRow.setVisibility( View.VISIBLE );
        }
        else
        {
          pageRow.setVisibility( View.GONE );
        }
        
        // hide/show Reference ID
        String referenceId = job.getValue( "key_reference_id" );
        TableRow referenceRow = ( TableRow ) rootview.findViewById( R.id.fragment_print_job_detail_info_reference_id );
        TextView referenceText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_info_reference_textview );
        if( referenceId != null && !referenceId.isEmpty() )
        {
          referenceText.setText( referenceId );
          referenceRow.setVisibility( View.VISIBLE );
        }
        else
        {
          referenceRow.setVisibility( View.GONE );
        }
        
        // hide/show Job Title
        String jobTitle = job.getValue( "key_job_title" );
        TableRow jobTitleRow = ( TableRow ) rootview.findViewById( R.id.fragment_print_job_detail_info_job_title );
        TextView jobTitleText = ( TextView ) rootview.findViewById( R.id.fragment_print_job_detail_info_job_title_textview );
        if( jobTitle != null && !jobTitle.isEmpty() )
        {
          jobTitleText.setText( jobTitle );
          jobTitleRow.setVisibility( View.VISIBLE );
        }
        else
        {
          jobTitleRow.setVisibility( View.GONE );
        }
      }
    }
    
    /**
     * Works from the job's service URI and the current printer record. Nothing happens when there
     * is no printer record, or when no account or service is found for that printer. isInit true
     * builds the auth check dialog and shows it here, and false calls openAuthSettings.
     */
    protected void showJobActions( PONPrintJobInfo job, boolean isInit )
    {
      FragmentActivity act = getActivity();
      String fingerprint = job.getValue( "key_service_uri" );
      PONAccount account=null;
      PONServiceInfo serviceInfo=null;
      if (getPrinterRecord() != null) {
          ServiceAuthManager authManager = new ServiceAuthManager();
          // Authorization, token and auth status are all read for the service URI with a null
          // second argument, and are passed to the dialog unchanged.
          String authorizationCode = authManager.getAuthorization(act, null, fingerprint, false);
          String authToken = authManager.getToken(act, null, fingerprint);
          ServiceAuthHelper.ProviderType authStatus = authManager.getAuthStatus(act, null, fingerprint);
          account = DesignatedServiceManager.findAccountForPrinter(act,
                  getPrinterRecord().printer);
          serviceInfo = DesignatedServiceManager.findServiceForPrinter(act,
                  getPrinterRecord().printer);
          
          if ( account != null && serviceInfo != null ) {
            // The stored token entry joins the account's uuid with the service address. It is kept
            // apart from the local authToken, which holds the value read from authManager and is
            // passed to the dialog.
            this.authToken = ServiceClient.joinTokenEntry(account.uuid, serviceInfo.address );
            this.account = account;
            // The fields above are assigned before either dialog starts, so authManager can read
            // them.
            if ( isInit ) {
              new PrinterAuthDialogs().createAuthCheckDialog(act, account, serviceInfo, authorizationCode, authToken,
                      authStatus, job, this.authManager).show();
            } else {
              new PrinterAuthDialogs().openAuthSettings(act, account, serviceInfo, authorizationCode, authToken, authStatus, job, this.authManager);
            }
          }
      }
    }
  }
