/*
 * Builds the two composite-report HTTP GET requests and hands each to the request model inherited
 * from ModelHolder, which returns it as an Observable of BaseResponse for the presenter to
 * subscribe to. Both methods turn their numeric arguments into URL path parameters in a fixed
 * order. Only the list query also sets a connection id, an explicit null parameter map and a
 * response type.
 */
package com.draralor.vitaphone.activity.report.composite;

import io.reactivex.Observable;

import com.draralor.vitah1.R;
import com.bravitec.frame.base.ModelHolder;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;

import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class CompositeReportApiImpl extends ModelHolder implements CompositeReportContract.CompositeReportApi {

    @Inject
    public CompositeReportApiImpl(RequestObservable requestObservable) {
        // The RequestObservable is passed up to ModelHolder, which provides the model field that
        // both query methods call execute on.
        super(requestObservable);
    }

    // 获取组合分析列表
    @Override
    public Observable<BaseResponse> getCompositeDataList(long userPid, long sts, long ets, int pageNo, int pageSize, int connectionId) {
        return model.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_GET)
                .setHostType(0)
                .setUrlId(R.string.get_composite_data_list)
                .setTimeout(true)
                .setUrlParams(new String[]{"" + userPid, "" + sts, "" + ets, "" + pageNo, "" + pageSize})
                .setParams((Map) null)
                .setResponseType(3)
                .setConnectionId(connectionId));
    }

    // 获取一组组合数据的动态血压和组合分析内容
    @Override
    public Observable<BaseResponse> getCompositeDetail(long userPid, long totalStartTime, long totalEndTime) {
        return model.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_GET)
                .setHostType(0)
                .setUrlId(R.string.get_composite_data_detail)
                .setTimeout(true)
                .setUrlParams(new String[]{"" + userPid, "" + totalStartTime, "" + totalEndTime}));
    }

    /**
     * This class holds no resources of its own, so release has nothing to free.
     */
    @Override
    public void release() {

    }
}
