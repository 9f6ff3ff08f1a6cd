/*
 * Singleton that runs user searches through ApiClient and keeps the latest results. search sends
 * only the key, and the reply arrives in response. On success, response rebuilds searchResults
 * from the returned JSON array and then tells the one callback. On failure it passes the code and
 * a description taken from the reply. Callers read the list with getSearchResults after the
 * callback fires.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.AccountProfile;
import com.draralor.vitaphone.activity.friends.bean.SearchUserBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.AppUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchUserManager implements ResponseCodes {
    private static final String TAG = "SearchUserManager";

    private static SearchUserManager instance;

    private ApiClient api;

    private List<SearchUserBean> searchResults;

    private AccountProfile accountProfile;

    /**
     * Only one callback is kept; setCallback replaces any earlier one.
     */
    private SearchCallback callback;

    public static SearchUserManager getInstance(){
        if (instance == null){
            instance = new SearchUserManager();
        }
        return instance;
    }

    private SearchUserManager(){
        api = new ApiClient(this);
        searchResults = new ArrayList<SearchUserBean>();
    }

    public void search(String key,int pageindex,int pagesize){
        api.searchUser(key);
    }

    /**
     * Returns the held list itself. Each successful search swaps in a new list instead of clearing
     * this one, so a reference kept from an earlier call keeps the old results.
     */
    public List getSearchResults(){
        return searchResults;
    }

    @Override
    public void response(int code, Object data, int urlId, int connectionId) {
        LogUtils.info(TAG,"state:"+code+", data:"+data);
        // Null data is reported as "data null" for any urlId, before the urlId is checked.
        if (data == null){
            notifyResult(code, "data null");
            return;
        }
        if (urlId == R.string.search_user){
            if (code == 0){
                // On code 0 the data must be a JSONArray, or the cast throws ClassCastException.
                JSONArray array = (JSONArray)data;
                // Entries that fail to parse are skipped silently, so an array of 5 with one bad
                // entry yields 4 results.
                searchResults = new ArrayList<SearchUserBean>();
                for (int i = 0; i < array.length(); i++){
                    try{
                        SearchUserBean user = SearchUserBean.createFromJSONObject(array.getJSONObject(i));
                        searchResults.add(user);
                    }catch (JSONException e){
                    }
                }
                notifyResult(code, "success");
            }else{
                notifyResult(code, AppUtils.getStringOrDefault(data));
            }
        }
    }

    private void notifyResult(int state, String desc){
        // With no callback set, the result is dropped; searchResults is still updated.
        if (callback != null){callback.onSearchResult(state, desc);
        }
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public interface SearchCallback{
        void onSearchResult(int state, String desc);
    }
}
