/*
 * Lists the cities of one province for ChooseCityActivity and hands back the tapped
 * "province,city" pair. Input arrives as EventBus strings: a province event starts
 * ApiClient.getCity behind a loading dialog, and response parses the JSON cities, refreshes the
 * list and posts the joined city names. Because this fragment is registered too, that comma list
 * returns to onEventMainThread and rebuilds cityNames. cityNames feeds the adapter while
 * cityInfos, from the last successful response, is what a click reads, so the two must stay in the
 * same order. Registration spans onCreate to onDestroy.
 */
package com.draralor.vitaphone.activity.archives.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.ChooseCityActivity;
import com.draralor.vitaphone.bean.CityInfoBean;
import com.draralor.vitaphone.bean.ProvinceInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/*更新地区选择*/
public class CityFragment extends Fragment implements AdapterView.OnItemClickListener, ResponseCodes {
    /**
     * Null until a province event arrives; onItemClick reads its title.
     */
    private ProvinceInfoBean selectedProvince;
    private ChooseCityActivity chooseCityActivity;
    private ApiClient cityPresenter;
    private ListView cityListView;
    private CityListAdapter cityAdapter;
    /**
     * Indexed by list position in onItemClick, so its order has to match cityNames.
     */
    private List<CityInfoBean> cityInfos = new ArrayList<>();
    private List<String> cityNames =  new ArrayList<>();
    /**
     * Rebuilt on every successful response, then posted as one comma-separated string.
     */
    private StringBuffer joinedCityNames;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the fragment keeps receiving
        // events while its view is destroyed and recreated.
        EventBus.getDefault().register(this);
        cityPresenter = new ApiClient(this);
        // The host has to be a ChooseCityActivity or this cast throws ClassCastException.
        chooseCityActivity = (ChooseCityActivity) getActivity();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is looked up in the activity's view tree, so lv_city must be attached by the
        // time onActivityCreated runs.
        cityListView = (ListView) getActivity().findViewById(R.id.lv_city);
        cityAdapter = new CityListAdapter();
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if(null == event){
            return;
        }

        // "name_id" selects a province, a comma-separated list carries its city names
        if(event.contains("_") && !event.contains(",")){
            // For "Hubei_17", str[0] is "Hubei" and str[1] is "17", so the province gets id 17;
            // text after the first underscore that isn't an integer makes parseInt throw.
            String[] str = event.split("_");
            selectedProvince = new ProvinceInfoBean((Integer.parseInt(str[1])), str[0]);
            cityPresenter.getCity(Integer.parseInt(str[1]), str[0]);

            DialogHelper.showLoadingDialog(getContext(), getContext().getString(R.string.public_wait_please),
                    false);
        }else if(event.contains(",") && !event.contains("_")){
            // Only cityNames changes here, so clicks still read cityInfos. A one-city list posted
            // by response has no comma and fails this test, but response has already refreshed the
            // list itself.
            String[] str = event.split(",");
            cityNames = new ArrayList<>();
            for (int i = 0; i < str.length; i++) {
                cityNames.add(str[i]);
            }
            cityAdapter.notifyDataSetChanged();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_list, container, false);
    }

    @Override
    public void response(int code, Object resp_data, int urlId, int connectionId) {
        // Only the get_city request is handled; other url ids pass through untouched.
        switch (urlId) {
            case R.string.get_city:
                DialogHelper.dismissLoadingDialog();
                if (code == 0) {
                    cityInfos = new ArrayList<>();
                    // On code 0 the payload is cast to a JSONArray, one object per city.
                    JSONArray cityList = (JSONArray) resp_data;
                    this.joinedCityNames = new StringBuffer();
                    for (int i = 0; i < cityList.length(); i++){
                        // A city that fails to parse is skipped, so cityInfos and the joined names
                        // hold only parsed entries and stay in step.
                        try{
                            CityInfoBean city = CityInfoBean.createFromJSONObject(cityList.getJSONObject(i));
                            cityInfos.add(city);
                            joinedCityNames.append(city.getTitle() + ",");
                        }catch (Exception e){

                        }
                    }
                    // Removes the trailing comma: "A,B," becomes "A,B". An empty buffer is left
                    // alone.
                    if (joinedCityNames.length() > 0) {
                        joinedCityNames.delete(joinedCityNames.length() - 1, joinedCityNames.length());
                    }
                    // Rebuilt from cityInfos so each display position matches the bean at the same
                    // index.
                    cityNames = new ArrayList<>();
                    for (CityInfoBean parsedCity : cityInfos) {
                        cityNames.add(parsedCity.getTitle());
                    }
                    cityAdapter.notifyDataSetChanged();
                    // Nothing is posted when no city parsed, so an empty string never reaches the
                    // event handler.
                    if(joinedCityNames.length() > 0)
                        EventBus.getDefault().post(joinedCityNames.toString());

                } else {
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(getContext(), getString(R.string.get_province_city_info_failed));
                    // On failure the list is emptied, while cityInfos keeps the previous beans.
                    cityNames = new ArrayList<>();
                    cityAdapter.notifyDataSetChanged();
                }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For province "Hubei" and city "Wuhan" at that position this gives "Hubei,Wuhan".
        String cityProvince = selectedProvince.getTitle() + ',' + cityInfos.get(position).getTitle();

        sendResult(cityProvince, null);
    }

    /**
     * The first argument receives the "province,city" names string, and the second is always null
     * from onItemClick.
     */
    private void sendResult(String commaSeparatedIds, String commaSeparatedNames) {
        chooseCityActivity.returnResult(commaSeparatedIds, commaSeparatedNames);

    }


    /**
     * Reads the cityNames field on every call, so reassigning the field and calling
     * notifyDataSetChanged is enough to show a new list.
     */
    private class CityListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cityNames.size();
        }

        @Override
        public Object getItem(int i) {
            return cityNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ProvinceViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise its cached holder
            // is taken from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_province_city, null);
                holder = new ProvinceViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProvinceViewHolder) convertView.getTag();
            }
            holder.titleView.setText(cityNames.get(i));
            return convertView;
        }
    }

    /**
     * Holds the single text view of a row; it is used for city rows here.
     */
    private class ProvinceViewHolder {

        private TextView titleView;

        public ProvinceViewHolder(View item) {
            titleView = (TextView) item.findViewById(R.id.tv_province);
        }

    }
}
