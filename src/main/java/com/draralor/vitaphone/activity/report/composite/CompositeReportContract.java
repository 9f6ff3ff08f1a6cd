/*
 * Declares both sides of the composite-report screen. One side is the API the presenter calls for
 * list and detail data. The other is the view the presenter drives with results, errors and
 * loading states. The presenter depends only on these two interfaces, and the module binds
 * CompositeReportApiImpl as the API.
 */
package com.draralor.vitaphone.activity.report.composite;

import io.reactivex.Observable;

import com.draralor.vitaphone.bean.ComposiveReportBean;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.bravitec.frame.base.BaseView;
import com.bravitec.frame.base.Releasable;
import com.bravitec.frame.net.model.BaseResponse;
import com.pelveno.PdfDataBean;

import java.util.List;

public interface CompositeReportContract {
    /**
     * Extends Releasable, so every implementation must also supply release.
     */
    interface CompositeReportApi extends Releasable {
        /**
         * 获取组合分析列表
         */
        Observable<BaseResponse> getCompositeDataList(long userPid, long sts, long ets, int pageNo, int pageSize, int connectionId);

        /**
         * 获取一组组合分析动态血压和分析PDF内容
         */
        Observable<BaseResponse> getCompositeDetail(long userPid, long totalStartTime, long totalEndTime);
    }

    interface CompositeReportView extends BaseView {

        void showLoadError(String error);

        void showReportList(List<ComposiveReportBean> listBeans);

        /**
         * The presenter shown passes the request's connectionId as the int argument here.
         */
        void showPagedReportList(List<ComposiveReportBean> listBeans, int pageNo);

        /**
         * Receives the same connectionId as the paged success call, so a failure can be matched to
         * its load.
         */
        void showListError(String error, int pageNo);

        /**
         * Receives the data table, the measurement summary and the PDF fields together, all parsed
         * from one response.
         */
        void showDynamicReport(List<DynamicDetailDateTable> list, DynamicMeasureTable measureTable, PdfDataBean pdfData);

        void showDynamicReportError(String error);

        void showDynamicTable(List<DynamicDetailDateTable> list, DynamicMeasureTable measureTable);

        void showDynamicTableError(String error);

        /**
         * The four loading callbacks map to the presenter's four loads: data for the ranged list,
         * list for paged loads, dynamic for the full report, and PDF for the table-only load.
         */
        void showDataLoading();

        void showListLoading();

        void showDynamicLoading();

        void showPdfLoading();
    }
}
