/*
 * Groups the callbacks through which RelatedDiseasePresenter reports the results of loading and
 * saving the related-disease record.
 */
package com.draralor.vitaphone.activity.archives.data;

import com.draralor.vitaphone.activity.archives.casebook.AgeFields;
import com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel;
import com.draralor.vitaphone.activity.archives.casebook.IntegerObservableHolder;
import com.draralor.vitaphone.activity.archives.casebook.StatusTextLink;
import com.draralor.vitaphone.activity.archives.casebook.StringPairHolder;
import com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel;
import com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding;
import com.draralor.vitaphone.bean.healthprofile.RelatedDiseaseBean;

import java.util.List;

public interface RelatedDiseaseContract {

    /**
     * A load ends in onError or onLoaded, and both are called on the main thread.
     */
    interface RelatedLoadCallback {

        void onError();

        /**
         * Receives the view models built over the loaded record's fields, the four comorbidity
         * entries in a fixed order, and the record itself.
         */
        void onLoaded(
                IntegerObservableHolder smokingModel,
                StatusTextLink drinkingModel,
                ValueBoundsBinding bloodPressureModel,
                DecimalInputViewModel assistCheckModel,
                TnbDiseaseViewModel diabetesModel,
                List<AgeFields> comorbidityModels,
                List<StringPairHolder> otherDiseaseModels,
                RelatedDiseaseBean related);
    }

    interface RelatedSaveCallback {

        void onSuccess();

        /**
         * msgId is a string resource id that names the first failed check or the generic save
         * failure.
         */
        void onFail(int msgId);

    }



}
