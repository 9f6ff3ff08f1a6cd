/*
 * Shows inspection cases. Each row has the check date and either a three-column grid of the case's
 * images or a text item when no images are attached yet. Tapping that text fetches the images for
 * the case id through ImageDetailPresenter behind a loading dialog. On success the list is stored
 * on the case object and the whole adapter is refreshed, so the same row rebinds and switches to
 * the grid. Row click handling comes from BaseRecyclerAdapter, whose bind is called first.
 */
package com.draralor.vitaphone.activity.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.view.SpaceItemDecoration;
import com.draralor.vitaphone.activity.view.callback.ListLoadCallback;
import com.draralor.vitaphone.bean.ImageCaseInfo;
import com.draralor.vitaphone.bean.ImageDetail;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.presenter.ImageDetailPresenter;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;

import java.util.List;

public class InspectionAdapter extends BaseRecyclerAdapter<ImageCaseInfo, InspectionAdapter.InspectionViewHolder> {

    /**
     * Same context as the base class field; used for toasts, the dialog and the grid.
     */
    private Context context2;

    class InspectionViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;

        RecyclerView gridView;

        TextView itemTextView;

        public InspectionViewHolder(View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.tv_date);

            itemTextView = itemView.findViewById(R.id.tv_item);

            gridView = itemView.findViewById(R.id.rv_grid);

            gridView.addItemDecoration(new SpaceItemDecoration(6));
        }
    }

    public InspectionAdapter(Context context, List<ImageCaseInfo> list) {
        super(context, list);
        context2=context;
    }

    @Override
    public void onBindViewHolder(InspectionViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public InspectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public InspectionViewHolder createHolder(ViewGroup viewGroup, int viewType) {

        return new InspectionViewHolder(inflater.inflate(R.layout.adapter_inspection, viewGroup, false));
    }

    @Override
    public int getItemCount() {

        return dataList.size();
    }

    public void bindHolder(final InspectionViewHolder inspectionViewHolder, int position) {

        // Installs the row click and long-click listeners from the base class.
        super.onBindViewHolder(inspectionViewHolder, position);

        final ImageCaseInfo caseInfo = dataList.get(position);

        final List<ImageDetail> imageList = caseInfo.getImageList();

        // The id and location are captured for the click handler and the grid adapter.
        final long caseId = caseInfo.getId();

        final String location = caseInfo.getLocation();

        inspectionViewHolder.dateView.setText(DateUtils.formatMillis(caseInfo.getCheckts(), "yyyy-MM-dd"));

        // A null or empty list means the case has no images attached yet, so the row offers the
        // load action instead of the grid.
        if (imageList == null || imageList.size() == 0) {

            inspectionViewHolder.gridView.setVisibility(View.GONE);

            inspectionViewHolder.itemTextView.setVisibility(View.VISIBLE);

            inspectionViewHolder.itemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageDetailPresenter imageDetailPresenter = new ImageDetailPresenter(new ListLoadCallback<List<ImageDetail>>() {
                        @Override
                        public void onLoadSuccess(List<ImageDetail> data) {

                            // Writes into the shared ImageCaseInfo so the next bind sees the list;
                            // an empty result keeps the text item showing.
                            caseInfo.setImageList(data);

                            notifyDataSetChanged();
                        }

                        @Override
                        public void onLoadFailed(int code, List<ImageDetail> data) {

                            // ResponseMessages turns the error code into a message; no retry is
                            // scheduled, and the text stays tappable.
                            DialogHelper.showToast(context2, ResponseMessages.getErrorMessage(code, null));

                        }

                        @Override
                        public void onLoadStart() {

                            // The dialog shown here is dismissed only in onLoadFinish.
                            DialogHelper.showLoadingDialog(context2, context2.getString(R.string.public_wait));
                        }

                        @Override
                        public void onLoadFinish() {

                            DialogHelper.dismissLoadingDialog();

                        }
                    }, caseId);

                    imageDetailPresenter.loadImages();
                }
            });

        } else {
            // A new grid adapter is built on every bind from the current image list, case id and
            // location.
            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context2, imageList, caseId, location);

            // Three columns; the SpaceItemDecoration (6) is added once when the holder is created.
            inspectionViewHolder.gridView.setLayoutManager(new GridLayoutManager(context2, 3));

            inspectionViewHolder.gridView.setAdapter(imageGridAdapter);

            inspectionViewHolder.gridView.setVisibility(View.VISIBLE);

            inspectionViewHolder.itemTextView.setVisibility(View.GONE);

        }
    }
}
