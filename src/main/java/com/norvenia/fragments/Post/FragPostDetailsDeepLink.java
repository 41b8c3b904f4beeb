/*
 * Shows a single post opened by post id, typically from an incoming link, inside the deep-link
 * container. onCreateView reads the "post_id" argument and, when online, requests the post; a
 * successful reply fills the header, offer and validity labels, the five-column image grid, and
 * then triggers a second request for terms and conditions. Both callbacks return early once the
 * fragment is detached, so late replies never touch views. The detail-image list built from the
 * post is shared with the grid-click handler, which hands the whole list to a gallery fragment,
 * and tapping the main image opens a full-screen preview activity.
 */
package com.norvenia.fragments.Post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.darsh.multipleimageselect.models.Image;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActImagePreview;
import com.norvenia.adapters.AdapterPostDetailsImagesSecond;
import com.norvenia.adapters.AdapterTermNCondition;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.customview.SquareImageView;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.post.postbyid.PostByIdData;
import com.norvenia.framework.post.postbyid.PostByIdRequest;
import com.norvenia.framework.post.postbyid.PostByIdResponse;
import com.norvenia.framework.termnconditon.GetTermAndConditionResonse;
import com.norvenia.framework.termnconditon.GetTermNConditionData;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragPostDetailsDeepLink extends FragBase implements View.OnClickListener {
    private AdapterPostDetailsImagesSecond adapterPostDetailsImagesSecond;
    private ArrayList<Image> arrMultiImages=new ArrayList<>();
    private RecyclerView rcvDetailsImages;
    private PostByIdData postData;
    private ImageView imgPostItem;
    private CardView card_view3,card_view1;
    private TextView lblPageLogo,lblSave,lblExpire,lblPageName,lblPostTime,lblPostDesc;
    private SquareImageView imgPageLogo;
    private LinearLayout lytBottom;

    private RecyclerView rcvTermNCondition;
    private List<GetTermNConditionData> arrGetTermData=new ArrayList<>();
    private AdapterTermNCondition adapterTermNCondition;
    private CkApplication ckApplication;

    // 2D Albums/Cols Image click image
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            FragGalleryView frag = new FragGalleryView();
            frag.setData(FragPostDetailsDeepLink.this,arrMultiImages);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            fragmentTransaction.add(R.id.fragContainerDeepLink, frag, FragGalleryView.class.getName());
            fragmentTransaction.addToBackStack(FragGalleryView.class.getName());
            fragmentTransaction.commit();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ckApplication=new CkApplication();
        ckApplication.setScreenName(getActivity(),"FragPostDetails");
        View view = inflater.inflate(R.layout.frag_post_details, container, false);
        findViews(view);
        // With no arguments no request is made and the inflated layout stays empty; without a
        // network only an alert is shown and nothing is retried.
        if(getArguments()!=null){
            if(IRoidAppHelper.isNetworkAvailable(getActivity())) {
                callPostByIdDetailsService((String) getArguments().get("post_id"));
            }else {
                IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
            }
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
     }

    /**
     * Binds every view this fragment writes to, so it must run before any service callback uses
     * them. The adapter created here is replaced in setAllData before the terms request is sent.
     */
    private void findViews(View view) {
        card_view3 = (CardView) view.findViewById(R.id.card_view3);
        lblPageLogo = (TextView) view.findViewById(R.id.lblPageLogo);
        imgPostItem = (ImageView) view.findViewById(R.id.imgPostItem);
        rcvDetailsImages = (RecyclerView) view.findViewById(R.id.rcvDetailsImages);
        lblSave = (TextView) view.findViewById(R.id.lblSave);
        lblExpire = (TextView) view.findViewById(R.id.lblExpire);
        imgPageLogo = (SquareImageView) view.findViewById(R.id.imgPageLogo);
        lblPageName = (TextView) view.findViewById(R.id.lblPageName);
        lblPostTime = (TextView) view.findViewById(R.id.lblPostTime);
        lblPostDesc = (TextView) view.findViewById(R.id.lblPostDesc);
        lytBottom = (LinearLayout) view.findViewById(R.id.lytBottom);

        rcvTermNCondition = (RecyclerView) view.findViewById(R.id.rcvTermNCondition);

        card_view1 = (CardView) view.findViewById(R.id.card_view1);

        adapterTermNCondition=new AdapterTermNCondition(getActivity());

        imgPostItem.setOnClickListener(this);
        AutofitHelper.create(lblSave);
        AutofitHelper.create(lblExpire);
    }

    /**
     * Runs only after setAllData, because it reads postData and the arrMultiImages list rebuilt
     * there. The grid span and the spacing decoration both use 5; changing one without the other
     * misaligns the gaps. Each call adds another decoration, so calling it twice would double the
     * spacing.
     */
    private void setMultipleImages() {
        rcvDetailsImages.setLayoutManager(new GridLayoutManager(getActivity(), 5 ));
        adapterPostDetailsImagesSecond=new AdapterPostDetailsImagesSecond(getActivity(),postData.getPostImage());
        rcvDetailsImages.setAdapter(adapterPostDetailsImagesSecond);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_gallery);
        adapterPostDetailsImagesSecond.onItemClickListener(onRecyclerViewItemClickInterface);
        rcvDetailsImages.addItemDecoration(new IRoidAppHelper.ItemDecorationAlbumColumns(spacingInPixels, 5));
        adapterPostDetailsImagesSecond.addAll(arrMultiImages);
    }

    private void callPostByIdDetailsService(String postId) {
        PostByIdRequest postByIdRequest=new PostByIdRequest();
        postByIdRequest.setPostId(postId);

        // The loader is hidden in both callbacks before the isAdded check, so it is dismissed even
        // if the user has already left the screen.
        showLoader();
        WebAPIClient.getInstance(getActivity()).getPostDetails(postByIdRequest, new Callback<PostByIdResponse>() {
            @Override
            public void onResponse(Call<PostByIdResponse> call, Response<PostByIdResponse> response) {
                hideLoader();
                if (!isAdded()) return;
                PostByIdResponse postByIdResponse= response.body();
                if(postByIdResponse!=null){
                    // The server reports success as the string "true"; "false" carries a message
                    // worth showing, and any other flag value falls back to the generic error
                    // text.
                    if(postByIdResponse.getFlag().equals("true")){
                        postData=postByIdResponse.getData();
                        // Order matters: setAllData builds arrMultiImages and attaches the terms
                        // adapter, setMultipleImages then fills the grid from that list, and only
                        // then is the terms request sent so its reply lands in the adapter now on
                        // screen.
                        setAllData(postData);
                        setMultipleImages();
                        callTermAndConditionService();
                    }
                    else if (postByIdResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), postByIdResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                }else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }

            }

            @Override
            public void onFailure(Call<PostByIdResponse> call, Throwable t) {
                hideLoader();
                if (!isAdded()) return;
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
            }
        });
    }


    /**
     * Called only after a successful post load; it needs no post id. The reply is appended to
     * whichever adapter the field holds at that moment.
     */
    private void callTermAndConditionService() {
        WebAPIClient.getInstance(getActivity()).getTermAndCondition(new Callback<GetTermAndConditionResonse>() {
            @Override
            public void onResponse(Call<GetTermAndConditionResonse> call, Response<GetTermAndConditionResonse> response) {
                if (!isAdded()) return;
                GetTermAndConditionResonse getTermAndConditionResonse = response.body();
                if (getTermAndConditionResonse != null) {
                    if (getTermAndConditionResonse.getFlag().equals("true")) {
                        arrGetTermData = getTermAndConditionResonse.getData();
                        // addAll appends, so a second successful reply would show the terms twice.
                        adapterTermNCondition.addAll(arrGetTermData);

                    } else if (getTermAndConditionResonse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), getTermAndConditionResonse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetTermAndConditionResonse> call, Throwable t) {

            }
        });
    }


    private void setAllData(PostByIdData postData) {
        // A fresh list replaces the old one rather than clearing it, so any earlier reference to
        // the previous list keeps the old images.
        arrMultiImages =new ArrayList<>();
        for (int i = 0; i < postData.getPostsDetailImages().size(); i++) {

            // Each detail image URL is wrapped in an Image model; the concatenation with "" turns
            // the element into its string form.
            arrMultiImages.add(new Image(-1,"", ""+postData.getPostsDetailImages().get(i),false));
        }

        // A null or empty main image URL hides the image view entirely instead of leaving an empty
        // frame.
        if (postData.getPostImage() != null && !postData.getPostImage().isEmpty()) {
            Picasso.with(getActivity()).load(postData.getPostImage()).into(imgPostItem);
            imgPostItem.setVisibility(View.VISIBLE);
        } else {
            imgPostItem.setVisibility(View.GONE);
        }
        if (postData.getPageLogo() != null && !postData.getPageLogo().isEmpty()) {
            Picasso.with(getActivity()).load(postData.getPageLogo()).into(imgPageLogo);
            lblPageLogo.setVisibility(View.GONE);
            imgPageLogo.setVisibility(View.VISIBLE);
        } else {
            lblPageLogo.setVisibility(View.VISIBLE);
            // Without a logo the label shows the page title's first letter upper-cased; a null or
            // empty title throws and the label falls back to blank text.
            try {
                lblPageLogo.setText(postData.getPageTitle().toUpperCase().charAt(0) + "");
            } catch (Exception e) {
                lblPageLogo.setText("");
            }
            if (postData.getLogoColor() != null && !postData.getLogoColor().isEmpty()) {
                lblPageLogo.setBackgroundColor(Color.parseColor(postData.getLogoColor()));
            }
            imgPageLogo.setVisibility(View.GONE);
        }

        rcvTermNCondition.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // A new adapter is built and attached on each load, which is why the terms request must be
        // sent after this method returns.
        adapterTermNCondition=new AdapterTermNCondition(getActivity());
        rcvTermNCondition.setAdapter(adapterTermNCondition);

        // Any exception in this block, including a null field from the server or a date string
        // that cannot be parsed as a number, is printed and stops the remaining labels from being
        // set, leaving them at their layout defaults.
        try {
            if (!postData.getPostDescription().isEmpty()) {
                card_view3.setVisibility(View.VISIBLE);
                lblPostDesc.setText(postData.getPostDescription());
            } else {
                card_view3.setVisibility(View.GONE);
            }
            lblPageName.setText(EmojiHandler.decodeJava(postData.getPageTitle()));
            lblPostTime.setText(IRoidAppHelper.getTimeDifferenceEnglish(postData.getUpdatedAt()));
            // An empty offer type hides both offer areas and skips the validity text. Type "0"
            // uses discount type "0" for a rupee amount and "1" for a percentage; type "1" shows
            // the free-text custom offer. For other type or discount values lblSave keeps its
            // previous text, while the validity line is still computed.
            if (postData.getOfferType().equals("")) {
                card_view1.setVisibility(View.GONE);
                lytBottom.setVisibility(View.GONE);
            } else {
                lytBottom.setVisibility(View.VISIBLE);
                card_view1.setVisibility(View.VISIBLE);
                if (postData.getOfferType().equals("0")) {
                    if (postData.getDiscountType().equals("0")) {
                        lblSave.setText("Save up to \u20b9" + postData.getOfferValue());
                    } else if (postData.getDiscountType().equals("1")) {
                        lblSave.setText("Up to " + postData.getOfferValue() + "% off");
                    }
                } else if (postData.getOfferType().equals("1")) {
                    lblSave.setText("" + postData.getCustomOffer());
                }
                setExpiredDate(postData.getOfferStartDate(), postData.getOfferExpiredDate());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Compares the offer window against today at local midnight and writes one validity message;
     * the checks run in order and the first match wins. String checks compare against "dd/MM/yyyy"
     * output, so a server date without zero padding matches only the Date-based checks. A
     * ParseException leaves lblExpire unchanged.
     */
    private void setExpiredDate(String offerStartDate, String offerExpiredDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date dateSelectedTo = null;
        Date dateSelectedFrom = null;
        final int MILLIS_IN_DAY = 86400000;// 24 * 60 * 60 * 1000, milliseconds in a full day

        // Clearing the calendar and copying just year, month and day yields today at 00:00, which
        // is what parsed "dd/MM/yyyy" dates also hold, so equality and day-multiple arithmetic
        // between them works.
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = df.format(date.getTime());

        try {
            dateSelectedTo = dateFormat.parse(offerExpiredDate);
            dateSelectedFrom = dateFormat.parse(offerStartDate);
            // Tomorrow's date string, used to match offers whose start or end text equals
            // tomorrow.
            String nextDate = dateFormat.format(date.getTime()+MILLIS_IN_DAY);


            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                lblExpire.setText("Valid today only");
            } else if (date.after(dateSelectedFrom) && date.equals(dateSelectedTo)) {
                lblExpire.setText("Expiring today");
            }
            else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                lblExpire.setText("Valid tomorrow only");
            }
            else if (date.getTime()>= dateSelectedFrom.getTime()  && date.getTime()==dateSelectedTo.getTime()-MILLIS_IN_DAY) {
                lblExpire.setText("Expiring tomorrow");
            }
            else if (date.getTime()>= dateSelectedFrom.getTime()  && date.getTime()==dateSelectedTo.getTime()-(2*MILLIS_IN_DAY)) {
                lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(getActivity(), offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            }

            else if (date.getTime() == dateSelectedFrom.getTime()-(2*MILLIS_IN_DAY) && dateSelectedFrom.getTime() == dateSelectedTo.getTime()) {
                lblExpire.setText("Valid only on " + IRoidAppHelper.getFormettedDate(getActivity(), offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            } else if (date.getTime() == dateSelectedFrom.getTime() - (2 * MILLIS_IN_DAY) && dateSelectedFrom.getTime() < dateSelectedTo.getTime()) {
                lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(getActivity(), offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            }
            else if (offerStartDate.equals((nextDate))) {
                lblExpire.setText("Valid from tomorrow ");
            }
            else if (date.getTime() > dateSelectedTo.getTime()) {
                lblExpire.setTextColor(getActivity().getResources().getColor(R.color.trans_black));
                lblExpire.setText("Offer expired ");
            } else {
                lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(getActivity(), offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the main post image is registered with this listener in findViews, so other views
        // never reach this branch.
        if (v == imgPostItem) {
            goToActImagePreview(postData.getPostImage(),"");
        }
    }
    /**
     * The page title is passed under the "PageUrl" extra; the only caller here sends an empty
     * string, so the preview receives just the image URL.
     */
    private void goToActImagePreview(String imageURl,String pageTitle) {
        Intent intent = new Intent(getActivity(), ActImagePreview.class);
        intent.putExtra("ImageUrl",imageURl);
        intent.putExtra("PageUrl",pageTitle);
        getActivity().startActivity(intent);
    }

}
