/*
 * Binds nearby-post rows into a RecyclerView and handles each row's actions: liking, sharing,
 * editing, deleting, and opening page or post details through fragment transactions on the host
 * activity. addAll installs a post list that serves as both the filter source and the visible list
 * until a filter publishes a narrower one. Row click handlers look up their post in the visible
 * list by the bound position. Edit and delete first show confirmation dialogs, then call the web
 * API, then either open the editor or remove the post from the lists. Every bind also appends the
 * post id to a comma-terminated string that getPostViewArray returns.
 */
package com.norvenia.adapters;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActImagePreview;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.fragments.FragNearByPost;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Post.FragEditPost;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.framework.deletepost.DeletePostRequest;
import com.norvenia.framework.deletepost.DeletePostResponse;
import com.norvenia.framework.editpostfromdraft.EditDraftPostRequest;
import com.norvenia.framework.editpostfromdraft.EditDraftPostResponse;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.framework.post.like.LikeRequest;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.utils.Experiments;
import com.norvenia.utils.HttpUtil;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Feed adapter for nearby posts with a text filter. arrGetData holds the full list and
 * arrSearchData the visible rows, so getItemCount, binding and the row handlers follow
 * arrSearchData. Every visibility toggle below sets both states because recycled holders keep
 * whatever the previous row left.
 */
public class AdapterNearByPost extends RecyclerView.Adapter<AdapterNearByPost.MyHolder> implements Filterable {
    /**
     * Comma-terminated ids of bound posts: binding post 7 and then post 9 gives "7,9,". Nothing in
     * this class resets it, so a row that is rebound after scrolling adds its id again.
     */
    String ids = "";
    private List<GetPostsData> arrGetData = new ArrayList<>();
    private List<GetPostsData> arrSearchData = new ArrayList<>();
    /**
     * This must be a FragmentActivity because the navigation methods use its support fragment
     * manager and the dialogs take it as their Activity.
     */
    private FragmentActivity context;
    /**
     * Page list passed on unchanged to the post details, edit and page details fragments.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Supplies the current user id for the ownership check in binding and receives the sign-in
     * dialog that likePost creates.
     */
    private FragNearByPost fragNearByPost;
    /**
     * Reassigned each time a holder is created; the click handlers log through whichever instance
     * is current when they run.
     */
    private CkApplication ckApplication;
    private onItemPostDescListner onItemPostDescListner;

    /**
     * Both post lists start empty, so getItemCount returns 0 until addAll is called.
     */
    public AdapterNearByPost( FragmentActivity context,FragNearByPost fragNearByPost,List<GetPagesData> arrGetPages ) {
        this.context = context;
        this.fragNearByPost = fragNearByPost;
        this.arrGetPages = arrGetPages;
    }

    @Override
    public MyHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.cell_common_post, parent, false );
        MyHolder holder = new MyHolder( view );
        ckApplication = new CkApplication();
        return holder;


    }

    /**
     * Both fields get the same list object, so the full and visible lists are one list until a
     * filter publishes a new one. Any current filter text is not reapplied to the new data.
     */
    public void addAll( List<GetPostsData> arrGetData,List<GetPagesData> arrGetPages ) {
        this.arrGetData = arrGetData;
        this.arrSearchData = arrGetData;
        this.arrGetPages = arrGetPages;
        notifyDataSetChanged();
    }

    /**
     * Returns the accumulated string as is, trailing comma included, e.g. "7,9,".
     */
    public String getPostViewArray(){
        return ids;
    }

    @Override
    public void onBindViewHolder( final MyHolder holder,final int position ) {

        // Appends on every bind, including rebinds of the same position.
        ids = ids+arrSearchData.get( position ).getPostId()+",";

        if (arrSearchData.get( position ).getPostImage() == null||arrSearchData.get( position ).getPostImage().isEmpty()){
            holder.imgPostItem.setVisibility( View.GONE );
        }
        else{
            holder.imgPostItem.setVisibility( View.VISIBLE );
            // Picasso loads asynchronously. The view is shown before the image arrives.
            Picasso.with( context ).load( arrSearchData.get( position ).getPostImage() ).into( holder.imgPostItem );
        }

        // The page title is passed through EmojiHandler.decodeJava before it is displayed. The raw
        // getPageTitle value is used elsewhere for the letter avatar and for filtering.
        holder.lblPageName.setText( EmojiHandler.decodeJava(arrSearchData.get( position ).getPageTitle())  );


        // getPostDescription must be non-null here. An empty description hides the whole
        // description block, not just the text.
        if (!arrSearchData.get( position ).getPostDescription().isEmpty()){
        holder.loDesc.setVisibility( View.VISIBLE );
            holder.lblPostDesc.setText( arrSearchData.get( position ).getPostDescription() );
        }else {
            holder.loDesc.setVisibility( View.GONE );
        }

        // The line count is only known after layout, so the check is posted to the view's queue. A
        // description that wraps to 3 lines shows the continue-reading label, and one of 2 lines
        // hides it.
        holder.lblPostDesc.post( new Runnable() {
            @Override
            public void run() {
                if(holder.lblPostDesc.getLineCount()>2){
                    holder.lblContinueReading.setVisibility( View.VISIBLE );
                }
                else{
                    holder.lblContinueReading.setVisibility( View.GONE );
                }
            }
        } );



        // Offer type "" hides the offer block. For type "0", discount type "0" gives a rupee
        // amount and "1" gives a percentage, so a value of 20 with discount type "1" reads "Up to
        // 20% off". Type "1" shows the custom offer text as is.
        if(arrSearchData.get( position ).getOfferType().equals( "" )){
            holder.lytOffer.setVisibility( View.GONE );

        }else{
            holder.lytOffer.setVisibility( View.VISIBLE );

            if(arrSearchData.get( position ).getOfferType().equals( "0" )){
                if(arrSearchData.get( position ).getDiscountType().equals( "0" )){
                    holder.lblSave.setText("Save up to \u20B9"+arrSearchData.get( position ).getOfferValue());

                }else if(arrSearchData.get( position ).getDiscountType().equals( "1" )){
                    holder.lblSave.setText("Up to "+ arrSearchData.get( position ).getOfferValue()+"%"+" "+"off" );

                }
            }
            else if (arrSearchData.get( position ).getOfferType().equals( "1" )){
                holder.lblSave.setText(""+ arrSearchData.get( position ).getCustomOffer());

            }


            // The expiry label is worked out only when both dates are non-null and non-empty;
            // otherwise it is cleared.
            if(arrSearchData.get( position ).getOfferStartDate() != null&&!arrSearchData.get( position ).getOfferStartDate().equals("") && arrSearchData.get( position ).getOfferExpiredDate() != null && !arrSearchData.get( position ).getOfferExpiredDate().equals("")){

                setExpiredDate( arrSearchData.get( position ).getOfferStartDate(), arrSearchData.get( position ).getOfferExpiredDate() ,holder);
            }
            else{
                holder.lblExpire.setText( "" );
            }

        }

        // Without a logo URL, a letter avatar is shown: the upper-cased first character of the
        // title, so "green cafe" shows "G".
        if(arrSearchData.get( position ).getPageLogo() == null || arrSearchData.get( position ).getPageLogo().isEmpty()){
            holder.lblPageLogo.setVisibility( View.VISIBLE );
            // The catch covers a null title by leaving the avatar text empty.
            try {
                if(!(arrSearchData.get( position ).getPageTitle().isEmpty())) {
                    holder.lblPageLogo.setText("" + arrSearchData.get(position).getPageTitle().toUpperCase().charAt(0));
                }else{
                    holder.lblPageLogo.setText("");
                }
            } catch (Exception ex) {
                holder.lblPageLogo.setText("");
            }

            // The logo colour must be a string Color.parseColor accepts, such as "#RRGGBB". When
            // it is missing, the background keeps whatever it had before.
            if(!(arrSearchData.get( position ).getLogoColor() == null || arrSearchData.get( position ).getLogoColor().isEmpty())) {
                holder.lblPageLogo.setBackgroundColor(Color.parseColor(arrSearchData.get(position).getLogoColor()));
            }
            holder.imgPageLogo.setVisibility( View.GONE );

        }
        else {
            // With a logo URL, the image replaces the letter avatar. The image is loaded
            // asynchronously while the view is already visible.
            Picasso.with( context ).load( arrSearchData.get( position ).getPageLogo() ).into( holder.imgPageLogo );
            holder.lblPageLogo.setVisibility( View.GONE );
            holder.imgPageLogo.setVisibility( View.VISIBLE );
        }

        // The relative time text is produced by IRoidAppHelper.getTimeDifferenceEnglish from the
        // updatedAt string.
        if (arrSearchData.get( position ).getUpdatedAt() != null&&!arrSearchData.get( position ).getUpdatedAt().isEmpty()){
            holder.lblPostTime.setText( IRoidAppHelper.getTimeDifferenceEnglish( arrSearchData.get( position ).getUpdatedAt() ) );
        }

        // getUserId must be non-null. The owner of a post sees the edit/delete icon, and sees
        // share only when the sharing experiment is on. Everyone else sees neither.
        String postUserId = arrSearchData.get( position ).getUserId();

        if(postUserId.equals(fragNearByPost.getUserId())){
            holder.imgSharePost.setVisibility(Experiments.ENABLE_APP_SHARING.getBooleanVal() ? View.VISIBLE : View.GONE);
            holder.imgEditDeletePost.setVisibility( View.VISIBLE );
        }
        else{
            holder.imgSharePost.setVisibility( View.GONE );
            holder.imgEditDeletePost.setVisibility( View.GONE );
        }

        // Like icon and count are shown or hidden together by one experiment flag.
        if(Experiments.IS_LIKE_FEATURE_ENABLED.getBooleanVal()){
            holder.imgLikePost.setVisibility( View.VISIBLE );
            holder.lblLikeCount.setVisibility( View.VISIBLE );
        }
        else{
            holder.imgLikePost.setVisibility( View.GONE );
            holder.lblLikeCount.setVisibility( View.GONE );
        }

        // Tapping the logo area logs an event and opens the page details for this row's page.
        holder.lytPageLogo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ckApplication.logEvent( "PostDetails","image" );
                goToFragPageHomeDetails( position );
            }
        } );

        // A row tap first reports the click through callPostClickService, then adds
        // FragPostDetails on top of fragContainerMain. It is put on the back stack so that Back
        // returns to the feed.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {


                IRoidAppHelper.callPostClickService( arrSearchData.get( position ).getPostId(),context);

                ckApplication.logEvent( "PostDetails","image" );


                FragPostDetails frag = new FragPostDetails();
                frag.setData( arrSearchData.get( position ), arrGetPages,"3" );
                FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
                // Custom animations apply only to operations added after this call, so it must
                // come before add.
                fragmentTransaction.setCustomAnimations( R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right );
                fragmentTransaction.addToBackStack( FragPostDetails.class.getName() );
                fragmentTransaction.add( R.id.fragContainerMain, frag, FragPostDetails.class.getName() );
                fragmentTransaction.commit();

            }
        } );

        // getLiked is unboxed here and must not be null.
        if(arrSearchData.get( position ).getLiked()){
            holder.imgLikePost.setImageDrawable(context.getDrawable( R.drawable.ic_like_filled ));
        }else{
            holder.imgLikePost.setImageDrawable(context.getDrawable( R.drawable.ic_like ));
        }


        // Count label: "0" shows nothing, "1" shows "1 Like", anything else shows "N Likes", e.g.
        // "12 Likes". getLike_count must be non-null.
        if(arrSearchData.get( position ).getLike_count().equalsIgnoreCase( "0" )){
            holder.lblLikeCount.setText( "" );
        }else if (arrSearchData.get( position ).getLike_count().equalsIgnoreCase( "1" )){
            holder.lblLikeCount.setText( arrSearchData.get( position ).getLike_count() + " Like" );
        }else{
            holder.lblLikeCount.setText( arrSearchData.get( position ).getLike_count() + " Likes" );
        }

        // The holder's icon and label are passed in so likePost can update them at once without a
        // rebind.
        holder.imgLikePost.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                likePost( position,holder.imgLikePost,holder.lblLikeCount );
            }
        } );

        holder.imgSharePost.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                sharePost( position );
            }
        } );

        holder.imgEditDeletePost.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ckApplication.logEvent( "editAndDeletePostDialog","image" );
                editAndDeletePostDialog( position );
            }
        } );
        // Only the logo image opens the full-screen preview. The letter avatar has no such handler
        // of its own.
        holder.imgPageLogo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                goToActImagePreview( arrSearchData.get( position ).getPageLogo(),arrSearchData.get( position ).getPageTitle());
            }
        });

        // Lets the offer and expiry labels shrink their text to fit the available width.
        holder.lblSave.setSizeToFit();
        holder.lblExpire.setSizeToFit();


    }

    /**
     * Starts the image preview activity, carrying the URL under "ImageUrl" and the page title
     * under "PageUrl".
     */
    private void goToActImagePreview( String imageURl, String pageTitle ) {

        Intent intent = new Intent(context, ActImagePreview.class);
        intent.putExtra("ImageUrl", imageURl);
        intent.putExtra("PageUrl", pageTitle);
        context.startActivity(intent);

    }

    /**
     * A user counts as signed in when the USER_ID preference is non-empty; otherwise an alert
     * offers the sign-in dialog. When signed in, the liked flag, icon and count are changed
     * locally first. The request is then sent through HttpUtil.like without waiting for a reply.
     * For example, a liked post with count "5" becomes unliked with "4 Likes".
     */
    private void likePost( int pos,ImageView imgLikePost, TextView lblLikeCount ) {
        int count;
        String userId = Prefs.getString( "USER_ID","" );
        if(userId.isEmpty()){
            new AlertDialog.Builder( context )
                    .setMessage( "Please login to like the post" )
                    .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                            // The dialog is given to the fragment through
                            // setSigninWithGoogleFacebookDialog before it is shown. Its width is
                            // stretched to match the parent.
                            SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog = new SigninWithGoogleFacebookDialog( context,fragNearByPost );
                            fragNearByPost.setSigninWithGoogleFacebookDialog( signinWithGoogleFacebookDialog );
                            signinWithGoogleFacebookDialog.show();
                            signinWithGoogleFacebookDialog.getWindow().setLayout( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT );
                        }
                    } )
                    .setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                        }
                    } )
                    .show();
        }
        else{
            // Unlike path: the cleared flag and the outline icon are set before the count is
            // touched.
            Boolean liked = arrSearchData.get( pos ).getLiked();
            if(liked){
                arrSearchData.get( pos ).setLiked( false );
                imgLikePost.setImageDrawable(context.getDrawable( R.drawable.ic_like ));

                try {
                    // A null or non-numeric count throws here. The catch then stores "1" and shows
                    // "1 Like", whatever the previous value was.
                    count = Integer.parseInt( arrSearchData.get( pos).getLike_count());
                    count--;

                    // After decrementing, "2" becomes 1 and shows "1 Like", "1" becomes 0 and
                    // shows nothing, and "6" becomes 5 and shows "5 Likes".
                    if(count == 0){
                        arrSearchData.get( pos).setLike_count( "0" );
                        lblLikeCount.setText( "" );
                    }
                    else if (count == 1){
                        arrSearchData.get( pos).setLike_count( "1" );
                        lblLikeCount.setText( count + " Like" );
                    }
                    else{
                        arrSearchData.get( pos).setLike_count( String.valueOf( count ));
                        lblLikeCount.setText( count + " Likes" );
                    }
                }
                catch ( Exception ex ) {
                    arrSearchData.get( pos ).setLike_count( String.valueOf( 1 ) );
                    lblLikeCount.setText( arrSearchData.get( pos).getLike_count()+ " Like" );
                }


                // The like state is sent as the string "false", with the user id read again from
                // preferences.
                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId( arrSearchData.get( pos).getPostId() );
                likeRequest.setUserId(Prefs.getString( "USER_ID","" ));
                likeRequest.setLike("false");


                HttpUtil.like(context, likeRequest);
            }else{
                // Like path: "0" becomes 1 and shows "1 Like", and "4" becomes 5 and shows "5
                // Likes".
                arrSearchData.get( pos ).setLiked( true );
                imgLikePost.setImageDrawable(context.getDrawable( R.drawable.ic_like_filled ));

                try {
                    count = Integer.parseInt( arrSearchData.get( pos).getLike_count());
                    count++;

                    if(count == 0){
                        arrSearchData.get( pos).setLike_count( "0" );
                        lblLikeCount.setText( "" );
                    }
                    else if (count == 1){
                        arrSearchData.get( pos).setLike_count( "1" );
                        lblLikeCount.setText( count + " Like" );
                    }
                    else if(count > 1){
                        arrSearchData.get( pos).setLike_count( String.valueOf( count ));
                        lblLikeCount.setText( count + " Likes" );
                    }
                }
                catch ( Exception ex ) {
                    arrSearchData.get( pos ).setLike_count( String.valueOf( 1 ) );
                    lblLikeCount.setText( arrSearchData.get( pos).getLike_count()+ " Like" );
                }

                // The like state is sent as the string "true", the mirror of the unlike request.
                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId( arrSearchData.get( pos).getPostId() );
                likeRequest.setUserId(Prefs.getString( "USER_ID","" ));
                likeRequest.setLike("true");


                HttpUtil.like(context, likeRequest);
            }
        }


    }

    /**
     * Shares plain text through a chooser. The link is the configured base URL followed by
     * "post_id=" and the id, so post 42 ends with "post_id=42".
     */
    private void sharePost( int pos ) {
        Intent shareIntent = new Intent();
        shareIntent.setAction( Intent.ACTION_SEND );
        shareIntent.putExtra( Intent.EXTRA_TEXT, "A post on PayRwd has been shared with you. For more details, checkout: "+ Experiments.APP_SHARE_BASE_URL.getStringVal()+"post_id="+arrSearchData.get( pos ).getPostId() );
        shareIntent.setType( "text/plain" );
        context.startActivity( Intent.createChooser( shareIntent, "Share via..." ) );
    }

    /**
     * Offers two items, where index 0 is edit and index 1 is delete. An edit flag of "1" or "2"
     * routes through the confirmation dialog with that flag. Any other flag opens the editor
     * directly with this row's post.
     */
    private void editAndDeletePostDialog( final int pos ) {

        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder( context );
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>( context, android.R.layout.select_dialog_item );

        arrayAdapter.add( context.getString( R.string.edit_post ) );
        arrayAdapter.add( context.getString( R.string.delete ) );

        builderSingle.setAdapter( arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int position ) {
                if(position == 0){
                    if(arrSearchData.get( pos).getEditFlag().equals( "1" )){
                        gotoDraftEditPostDailog( arrSearchData.get( pos).getPostId(),pos,"1"  );
                    }
                    else if(arrSearchData.get( pos).getEditFlag().equals( "2" )){
                        gotoDraftEditPostDailog( arrSearchData.get( pos).getPostId(),pos,"2" );
                    }
                    else{
                        goToFragCreateEditPost(arrSearchData.get( pos));
                    }
                }
                else if(position == 1){
                    goToDeletePostDialog(arrSearchData.get( pos));

                }
            }
        } );
        builderSingle.show();

    }

    private void gotoDraftEditPostDailog( String postId, int pos ,String editFlag) {
        EditPostDialog editPostDialog = new EditPostDialog( context,postId, pos,editFlag);
        editPostDialog.show();
        editPostDialog.getWindow().setLayout( ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT );

    }

    /**
     * On flag "true", the editor is opened with the last post of the returned data. On "false",
     * the server message is shown. Any other flag, or a null body, shows the generic error
     * message.
     */
    private void callEditPostFromDraftService( String postId, final int pos ) {
        EditDraftPostRequest editDraftPostRequest = new EditDraftPostRequest();
        editDraftPostRequest.setPostId( postId );


        WebAPIClient.getInstance(context).editFromDraft(editDraftPostRequest, new Callback< EditDraftPostResponse >() {
            @Override
            public void onResponse( Call< EditDraftPostResponse > call, Response< EditDraftPostResponse > response ) {
                EditDraftPostResponse editDraftPostResponse = response.body();
                if(editDraftPostResponse != null){
                    if(editDraftPostResponse.getFlag().equals("true")){
                        List<GetPostsData> arrEditData = new ArrayList<>();
                        arrEditData = editDraftPostResponse.getData();
                        GetPostsData getPostsData = null;
                        // The loop only keeps the last element: with two returned posts, the
                        // second one is edited.
                        for (int i = 0; i< arrEditData.size(); i++){
                            getPostsData = arrEditData.get( i );
                        }
                        goToFragCreateEditPost( getPostsData );

                    }else if(editDraftPostResponse.getFlag().equals("false")){
                        IRoidAppHelper.showSnackBar(context, editDraftPostResponse.getMsg());
                    }
                    else{
                        IRoidAppHelper.showSnackBar(context, context.getString( R.string.error_msg ));
                    }
                }else{
                    IRoidAppHelper.showSnackBar(context, context.getString( R.string.error_msg ));
                }

            }

            @Override
            public void onFailure( Call< EditDraftPostResponse > call, Throwable t ) {

            }
        });
    }


    /**
     * Compares the offer dates against today at local midnight, and the first matching branch sets
     * the label. The single-day today and tomorrow cases compare dd/MM/yyyy strings. The other
     * cases compare milliseconds, using a 24-hour day as the unit. A ParseException on either date
     * leaves the label unchanged.
     */
    private void setExpiredDate( String offerStartDate, String offerExpiredDate, MyHolder holder ) {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd/MM/yyyy" );
        int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        Date dateSelectedTo = null;
        Date dateSelectedFrom = null;

        Calendar c1 = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // Clearing zeroes the time fields, so d matches the midnight value that parsing a
        // dd/MM/yyyy string yields for the same day.
        c.clear();

        c.set( Calendar.YEAR, c1.get( Calendar.YEAR ) );
        c.set( Calendar.MONTH, c1.get( Calendar.MONTH ) );
        c.set( Calendar.DAY_OF_MONTH, c1.get( Calendar.DAY_OF_MONTH ) );

        Date d = c.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = df.format(d.getTime());
        try {
            // The expiry date is parsed first. If either date fails to parse, none of the branches
            // below run.
            dateSelectedTo = dateFormat.parse( offerExpiredDate );
            dateSelectedFrom = dateFormat.parse( offerStartDate );

            SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
            // nextDate is the formatted string for today plus one day.
            String nextDate = df1.format( d.getTime() + MILLIS_IN_DAY );

            // String equality needs the same zero-padded form. A date written without leading
            // zeros would still parse, but would never equal currentDate here.
            if (currentDate.equals( offerStartDate) && currentDate.equals( offerExpiredDate)){
                holder.lblExpire.setText( "Valid today only" );
                holder.lblExpire.setTextColor( context.getResources().getColor( R.color.green ) );

            }else if (d.after( dateSelectedFrom ) && d.equals( dateSelectedTo )) {
                holder.lblExpire.setText( "Expiring today" );
                holder.lblExpire.setTextColor( context.getResources().getColor(R.color.green) );

            }
            else if (nextDate.equals( offerStartDate) && nextDate.equals( offerExpiredDate)){
                holder.lblExpire.setText( "Valid tomorrow only" );
                holder.lblExpire.setTextColor( context.getResources().getColor( R.color.green ) );

            }
            else if (( d.getTime() ) >= dateSelectedFrom.getTime() && d.getTime() == ( dateSelectedTo.getTime() - MILLIS_IN_DAY )) {
                holder.lblExpire.setText( "Expiring tomorrow" );
                holder.lblExpire.setTextColor( context.getResources().getColor( R.color.green ) );

            }

            else if (( d.getTime() ) == ( dateSelectedFrom.getTime() - ( 2 * MILLIS_IN_DAY ) ) && dateSelectedFrom.getTime() < dateSelectedTo.getTime()) {
                holder.lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor( context.getResources().getColor( R.color.green ) );
            }
            else if (( d.getTime() ) >= dateSelectedFrom.getTime() && d.getTime() == ( dateSelectedTo.getTime() - ( 2 * MILLIS_IN_DAY ) )) {
                holder.lblExpire.setText( "Valid through " + IRoidAppHelper.getFormettedDate( context,offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy" ));
                holder.lblExpire.setTextColor( context.getResources().getColor( R.color.green ) );
            }
            else if (( d.getTime() ) == ( dateSelectedFrom.getTime() - ( 2 * MILLIS_IN_DAY ) ) && dateSelectedFrom.getTime() == dateSelectedTo.getTime() ) {
                holder.lblExpire.setText( "Valid only on " + IRoidAppHelper.getFormettedDate( context,offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy" ) );
            }
            else if(d.getTime() == ( dateSelectedFrom.getTime() - ( 2 * MILLIS_IN_DAY ) ) ) {
                holder.lblExpire.setText( "Valid From " + IRoidAppHelper.getFormettedDate( context,offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy" ) );
                holder.lblExpire.setTextColor( context.getResources().getColor( R.color.green ) );
            }
            else if(offerStartDate.equals(nextDate)) {
                holder.lblExpire.setText( "Valid from tomorrow "  );
                holder.lblExpire.setTextColor( context.getResources().getColor( R.color.green ) );}


            else if (( d.getTime() ) > dateSelectedTo.getTime()) {
                holder.lblExpire.setTextColor(context.getResources().getColor( R.color.trans_black ));
                holder.lblExpire.setText( "Offer expired " );
            }

            else {
                holder.lblExpire.setText( "Valid through " + IRoidAppHelper.getFormettedDate( context,offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy" ) );
                holder.lblExpire.setTextColor( context.getResources().getColor( R.color.green ) );
            }

        } catch ( ParseException e ) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the editor on top of fragContainerMain with a back-stack entry, without the custom
     * animations used for post details.
     */
    private void goToFragCreateEditPost( GetPostsData getPostsData ) {
        FragEditPost frag = new FragEditPost();
        frag.setData( getPostsData , fragNearByPost,arrGetPages);

        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add( R.id.fragContainerMain, frag, FragEditPost.class.getName() );
        fragmentTransaction.addToBackStack( FragEditPost.class.getName() );
        fragmentTransaction.commit();
    }

    /**
     * Shows the delete confirmation for this post, stretched to full width.
     */
    private void goToDeletePostDialog( GetPostsData getPostsData ) {
        DeletePostDialog deletePostDialog = new DeletePostDialog( context, getPostsData );
        deletePostDialog.show();
        deletePostDialog.getWindow().setLayout( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT );

    }

    /**
     * Sends the delete with type "2", the post id and the user id from preferences. The list is
     * changed only after the server reports success.
     */
    private void callDeletePostService( final GetPostsData getPostsData ) {

        DeletePostRequest deletePostRequest = new DeletePostRequest();
        deletePostRequest.setUserId( Prefs.getString( "USER_ID", "" ) );
        deletePostRequest.setPostId( getPostsData.getPostId() );
        deletePostRequest.setDeleteType("2");


        WebAPIClient.getInstance(context).deletePost(deletePostRequest,new Callback< DeletePostResponse >() {
            @Override
            public void onResponse( Call< DeletePostResponse > call, Response< DeletePostResponse > response ) {
                DeletePostResponse deletePostResponse = response.body();
                if(deletePostResponse != null){
                    // On success, the post is removed from the full and the visible list and the
                    // list is redrawn.
                    if(deletePostResponse.getFlag().equals("true")){
                        IRoidAppHelper.showSnackBar(context, deletePostResponse.getMsg());
                        // After addAll the two fields can be the same list, and then the second
                        // remove finds nothing. After a filter they differ, so the post must be
                        // removed from both. Removal is by object, so a shifted position does not
                        // matter.
                        arrGetData.remove( getPostsData );
                        arrSearchData.remove( getPostsData );
                        notifyDataSetChanged();
                    }else if (deletePostResponse.getFlag().equals("false")){
                        IRoidAppHelper.showSnackBar(context, deletePostResponse.getMsg());
                    }else {
                        IRoidAppHelper.showSnackBar(context, context.getString( R.string.error_msg ));
                    }

                }else{
                    IRoidAppHelper.showSnackBar(context,context.getString( R.string.error_msg ));
                }

            }

            @Override
            public void onFailure( Call< DeletePostResponse > call, Throwable t ) {

            }
        });


    }

    /**
     * Yes/no confirmation holding the post object to delete. Yes dismisses the dialog and then
     * starts the delete request.
     */
    public class DeletePostDialog extends Dialog implements View.OnClickListener{


        private TextView lblNo, lblYes;
        public Activity activity;
        private GetPostsData getPostsData;

        public DeletePostDialog( Activity activity, GetPostsData getPostsData ) {
            super( activity );
            this.activity = activity;
            this.getPostsData = getPostsData;

        }

        @Override
        protected void onCreate( Bundle savedInstanceState ) {
            super.onCreate( savedInstanceState );
            // A window feature must be requested before setContentView adds content.
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            setContentView( R.layout.dailog_delete_post );
            findViews();


        }

        private void findViews() {
            lblYes = ( TextView ) findViewById( R.id.lblYes );
            lblNo = ( TextView ) findViewById( R.id.lblNo );

            lblNo.setOnClickListener( this );
            lblYes.setOnClickListener( this );
        }

        @Override
        public void onClick( View v ) {
            // Clicks are told apart by identity with the two label views.
            if (v == lblNo) {
                dismiss();
            }
            else if (v == lblYes) {
                dismiss();
                callDeletePostService( getPostsData );
            }
        }
    }

    /**
     * Confirmation shown when an edited copy of the post exists. Yes fetches that copy through
     * callEditPostFromDraftService and then opens the editor.
     */
    public class EditPostDialog extends Dialog implements View.OnClickListener{


        private TextView lblNo, lblYes,lblMsg;
        public Activity activity;
        private String postId,editFlag;
        private int pos;

        public EditPostDialog( Activity activity, String postId, int pos,String editFlag ) {
            super( activity );
            this.activity = activity;
            this.postId = postId;
            this.pos = pos;
            this.editFlag= editFlag;

        }

        @Override
        protected void onCreate( Bundle savedInstanceState ) {
            super.onCreate( savedInstanceState );
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            setContentView( R.layout.dialog_edit_post_from_draft );
            findViews();


        }

        private void findViews() {
            lblYes = ( TextView ) findViewById( R.id.lblYes );
            lblNo = ( TextView ) findViewById( R.id.lblNo );
            lblMsg = ( TextView )findViewById( R.id.lblMsg );

            // The message depends on the flag. This class only passes "1" or "2", and any other
            // value keeps the layout's own text.
            if(editFlag.equals("1")){
                lblMsg.setText("We found an edited version of this post in to your Drafts post folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?"
                );
            }
            else if (editFlag.equals("2")){
                lblMsg.setText("We found an edited version of this post in to your Pending Posts folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?"
                );
            }


            lblNo.setOnClickListener( this );
            lblYes.setOnClickListener( this );
        }

        @Override
        public void onClick( View v ) {
            if (v == lblNo) {
                dismiss();
            }
            else if (v == lblYes) {

                // The request is started before dismissing. Its callback runs later and does not
                // depend on the dialog.
                callEditPostFromDraftService( postId,pos );
                dismiss();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the visible list, so a filter or a delete changes the row count.
        return arrSearchData.size();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. An empty query shows the full list itself, not a copy.
        // Otherwise a row matches when its lower-cased description or title contains the trimmed,
        // lower-cased query, so " cafe " matches "Blue Cafe".
        return new Filter() {
            @Override
            protected FilterResults performFiltering( CharSequence charSequence ) {
                String charString = charSequence.toString();
                // Runs off the main thread, so only publishResults replaces the visible list.
                List<GetPostsData> shown;

                if ( charString.isEmpty() ) {

                    shown = arrGetData;
                } else {

                    List<GetPostsData> filteredList = new ArrayList<>();
                    for ( GetPostsData row : arrGetData ) {

                        // match on post description or page title
                        if ( row.getPostDescription().toLowerCase().contains( charString.toLowerCase().trim() ) || row.getPageTitle().toLowerCase().contains( charString.toLowerCase().trim() ) ) {
                            filteredList.add( row );
                        }
                    }

                    shown = filteredList;
                }

                // Prints the match count to standard output on every filtering pass.
                System.out.println( "Count Number "+ shown.size() );

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                filterResults.count = shown.size();
                return filterResults;
            }

            @Override
            protected void publishResults( CharSequence charSequence, FilterResults filterResults ) {
                // publishResults runs on the main thread, which is why it can swap the visible
                // list and notify the RecyclerView.
                arrSearchData  = (ArrayList<GetPostsData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Callback type that receives a row position for a description tap.
     */
    public interface onItemPostDescListner{
        void onPostDescPressed( int position );
    }

    /**
     * Adds FragPageDetails for the row's page id on top of fragContainerMain, with a back-stack
     * entry.
     */
    private void goToFragPageHomeDetails( int position ) {
        FragPageDetails frag = new FragPageDetails();
        frag.setPageId( arrSearchData.get( position ).getPageId(), fragNearByPost,arrGetPages );

        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add( R.id.fragContainerMain, frag, FragPageDetails.class.getName() );
        fragmentTransaction.addToBackStack( FragPageDetails.class.getName() );
        fragmentTransaction.commit();
    }

    /**
     * Looks every row view up once when the holder is created, so that binding does not search the
     * layout again.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        AutofitTextView lblSave, lblExpire;
        TextView lblPostDesc, lblPostTime, lblPageName, lblPageLogo, lblLikeCount, lblContinueReading;
        ImageView imgPostItem, imgPageLogo, imgSharePost, imgLikePost, imgEditDeletePost;
        LinearLayout lytPageLogo, lytOffer;
        /**
         * Held as a plain View because only its visibility is changed.
         */
        View loDesc;

        public MyHolder( View itemView ) {
            super( itemView );
            lblSave = ( AutofitTextView ) itemView.findViewById( R.id.lblSave );
            lblExpire = ( AutofitTextView ) itemView.findViewById( R.id.lblExpire );
            lblPostDesc = ( TextView ) itemView.findViewById( R.id.lblPostDesc );
            lblPostTime = ( TextView ) itemView.findViewById( R.id.lblPostTime );
            lblPageName = ( TextView ) itemView.findViewById( R.id.lblPageName );

            imgPostItem = ( ImageView ) itemView.findViewById( R.id.imgPostItem );
            imgPageLogo = ( ImageView ) itemView.findViewById( R.id.imgPageLogo );

            lytPageLogo = ( LinearLayout ) itemView.findViewById( R.id.lytPageLogo );
            lytOffer = ( LinearLayout ) itemView.findViewById( R.id.lytOffer );

            imgSharePost = ( ImageView ) itemView.findViewById( R.id.imgSharePost );
            lblLikeCount = ( TextView ) itemView.findViewById( R.id.lblLikeCount );
            imgLikePost = ( ImageView ) itemView.findViewById( R.id.imgLikePost );
            imgEditDeletePost = ( ImageView ) itemView.findViewById( R.id.imgEditDeletePost );
            lblPageLogo = ( TextView ) itemView.findViewById( R.id.lblPageLogo );
            lblContinueReading = ( TextView ) itemView.findViewById( R.id.lblContinueReading );
            loDesc = itemView.findViewById( R.id.loDesc );

        }
    }

}
