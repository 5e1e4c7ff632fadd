/*
 * Downloads a PDF from the URL passed in the arguments and shows its pages in a pager, with a
 * loading animation and a no-network retry panel. gotoReadPdfAct puts the URL under PDF_URL and
 * opens this fragment in ContainerActivity. initData shows the loading animation and creates a
 * RemotePDFViewPager, which reports back to this fragment as its DownloadFile.Listener. On success
 * the loading and error views are hidden, a PDFPagerAdapter is attached, and the pager is placed
 * into remote_pdf_root. On failure the retry panel appears, and its button hides the panel and
 * runs initData again.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.contract.IReadPDFContract;
import com.mivato.controller.device.presenter.ReadPDFPresenter;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * Pdf 阅读
 */
public class ReadPDFFragment extends JCFragment<ReadPDFPresenter>
        implements IReadPDFContract.IView , DownloadFile.Listener {

    public static final String PDF_URL = "pdfUrl";

    private ImageView mBackImg;
    private RelativeLayout mPdfGroupView;
    private ImageView mGifView ;
    private TextView mGifTextView ;
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter mPdfPagerAdapter;
    /**
     * Set in onDestroy and checked in onSuccess, so a download that finishes after destruction
     * builds no adapter or views.
     */
    private boolean mDestroyed;

    private TextView mNoNetTextView ;
    private ImageView mNoNetIconView;
    private TextView mNoNetDecView;
    private TextView mReLoadBtnView ;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read_pdf;
    }

    @Override
    public void initJCView() {
        mBackImg = (ImageView) findViewByID(R.id.read_pdf_iv_back);
        mPdfGroupView = (RelativeLayout) findViewByID(R.id.remote_pdf_root);
        mGifView = (ImageView) findViewByID(R.id.read_pdf_gif_view);
        mGifTextView = (TextView) findViewByID(R.id.read_pdf_tv_gif_text);
        mNoNetTextView = (TextView) findViewByID(R.id.read_pdf_tv_no_net_text);
        mNoNetIconView = (ImageView) findViewByID(R.id.read_pdf_iv_no_net_icon) ;
        mNoNetDecView = (TextView) findViewByID(R.id.read_pdf_tv_no_net_dec);
        mReLoadBtnView = (TextView) findViewByID(R.id.read_pdf_tv_no_net_re_load) ;
    }

    @Override
    public void setListener() {
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mReLoadBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the retry, and initData shows the loading animation
                // again.
                noNetReLoad(false) ;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        // The animated loading image is loaded through the application context, not the fragment.
        Glide.with(App.getInstance()).load(R.drawable.read_pdf_loading).into(mGifView);
        loadingHide(true);

        Bundle bundle = getArguments() ;
        if(bundle != null){
            String pdfUrl = bundle.getString(PDF_URL) ;
            // A missing or empty URL returns with the loading views still visible, and no download
            // starts.
            if(TextUtils.isEmpty(pdfUrl)){
                return;
            }
            // The pager is created here but is attached to the screen only in updateLayout after a
            // successful download.
            remotePDFViewPager =
                    new RemotePDFViewPager(App.getInstance(), pdfUrl, this);
            remotePDFViewPager.setId(R.id.read_pdf_view_pager);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the superclass call. The adapter is closed only if a download succeeded.
        mDestroyed = true;
        if(mPdfPagerAdapter != null){
            mPdfPagerAdapter.close();
        }
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        if(mDestroyed){
            return;
        }
        loadingHide(false);
        noNetReLoad(false) ;
        // The adapter opens the file by the name taken from the URL. destinationPath is not used.
        mPdfPagerAdapter = new PDFPagerAdapter(App.getInstance(), FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(mPdfPagerAdapter);
        updateLayout();
    }

    @Override
    public void onFailure(Exception e) {
        loadingHide(false);
        noNetReLoad(true) ;
    }

    /**
     * Progress is ignored, so the loading animation stays up until success or failure.
     */
    @Override
    public void onProgressUpdate(int progress, int total) {
    }

    /**
     * True shows the loading image and text, and false hides them.
     */
    private void loadingHide(boolean isShow ){
        if(!isShow){
            mGifView.setVisibility(View.GONE);
            mGifTextView.setVisibility(View.GONE);
        }else{
            mGifView.setVisibility(View.VISIBLE);
            mGifTextView.setVisibility(View.VISIBLE);
        }
    }

    private void updateLayout() {
        // Clears the container before adding the pager as its only child, full width with wrapped
        // height.
        mPdfGroupView.removeAllViewsInLayout();
        mPdfGroupView.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * True shows all four parts of the no-network panel, and false hides them.
     */
    private void noNetReLoad(boolean isShow){
        if(isShow){
            mNoNetTextView.setVisibility(View.VISIBLE);
            mNoNetIconView.setVisibility(View.VISIBLE);
            mNoNetDecView.setVisibility(View.VISIBLE);
            mReLoadBtnView.setVisibility(View.VISIBLE);
        }else{
            mNoNetTextView.setVisibility(View.GONE);
            mNoNetIconView.setVisibility(View.GONE);
            mNoNetDecView.setVisibility(View.GONE);
            mReLoadBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * The only launcher that puts the URL into the arguments this fragment reads under PDF_URL.
     */
    public static void gotoReadPdfAct(Context context, String pdfUrl){
        Bundle bundle = new Bundle() ;
        bundle.putString(PDF_URL, pdfUrl) ;
        Intent intent = ContainerActivity.getJumpIntent(context, ReadPDFFragment.class, bundle) ;
        context.startActivity(intent);
    }
}
