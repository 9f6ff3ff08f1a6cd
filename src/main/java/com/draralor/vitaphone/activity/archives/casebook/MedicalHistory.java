/*
 * A Serializable holder for four lists of dated, named entries: disease, operation, injury and
 * transfusion history. parseFromJson fills the lists from a JSON object. Each list reads its own
 * array key in its own try block, so a missing or malformed key leaves that list as it was while
 * the others still fill in. Each entry is a DiseaseRecord of a date string and a name string, read
 * through JsonUtils.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All four lists stay null until they are set or parsed.
	 */
	private List<DiseaseRecord> diseaseHistory;

	private List<DiseaseRecord> operationHistory;

	private List<DiseaseRecord> injuryHistory;
	
	private List<DiseaseRecord> transfusionHistory;

    /**
     * One entry, holding the date and name strings exactly as received, with no format checks. It
     * is Serializable so that a MedicalHistory can be serialized with its lists.
     */
    public static class DiseaseRecord implements Serializable {

		private static final long serialVersionUID = 1L;

		private String date;
        
        private String name;
        
        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public DiseaseRecord(String date, String name) {
            this.date = date;
            this.name = name;
        }

        @Override
        public String toString() {
            return "Disease [date=" + date + ", name=" + name + "]";
        }
       
    }

	public List<DiseaseRecord> getDiseaseHistory() {
		return diseaseHistory;
	}

	public void setDiseaseHistory(List<DiseaseRecord> diseaseHistory) {
		this.diseaseHistory = diseaseHistory;
	}

	public List<DiseaseRecord> getOperationHistory() {
		return operationHistory;
	}

	public void setOperationHistory(List<DiseaseRecord> operationHistory) {
		this.operationHistory = operationHistory;
	}

	public List<DiseaseRecord> getInjuryHistory() {
		return injuryHistory;
	}

	public void setInjuryHistory(List<DiseaseRecord> injuryHistory) {
		this.injuryHistory = injuryHistory;
	}

	public List<DiseaseRecord> getTransfusionHistory() {
		return transfusionHistory;
	}

	public void setTransfusionHistory(List<DiseaseRecord> transfusionHistory) {
		this.transfusionHistory = transfusionHistory;
	}

	/**
	 * Null input returns at once and leaves all lists unchanged.
	 */
	public void parseFromJson(JSONObject json) {
		if(json == null)
			return;
		
		// Scratch variables shared by the four sections.
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		int count = 0;
		String date = "";
		String name = "";

		try {
			// getJSONArray throws JSONException when the key is absent or not an array. The catch
			// then skips this section and leaves diseaseHistory as it was.
			jsonArray = json.getJSONArray("diseaseHistory");
			if (jsonArray != null) {
				// A new list replaces any earlier one, so parsing twice does not add duplicates.
				diseaseHistory = new ArrayList<DiseaseRecord>();
				count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					// An element that is not an object throws and ends this section early. Records
					// already added stay, so [{"date":"d","name":"n"}, 5] yields one record.
					jsonObject = jsonArray.getJSONObject(i);
					date = JsonUtils.getString(jsonObject, "date");
					name = JsonUtils.getString(jsonObject, "name");
					diseaseHistory.add(new DiseaseRecord(date, name));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Operation history follows the same rules under its own key.
			jsonArray = json.getJSONArray("operationHistory");
			if (jsonArray != null) {
				operationHistory = new ArrayList<DiseaseRecord>();
				count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					date = JsonUtils.getString(jsonObject, "date");
					name = JsonUtils.getString(jsonObject, "name");
					operationHistory.add(new DiseaseRecord(date, name));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Injury history follows the same rules under its own key.
			jsonArray = json.getJSONArray("injuryHistory");
			if (jsonArray != null) {
				injuryHistory = new ArrayList<DiseaseRecord>();
				count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					date = JsonUtils.getString(jsonObject, "date");
					name = JsonUtils.getString(jsonObject, "name");
					injuryHistory.add(new DiseaseRecord(date, name));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Transfusion history follows the same rules under its own key.
			jsonArray = json.getJSONArray("transfusionHistory");
			if (jsonArray != null) {
				transfusionHistory = new ArrayList<DiseaseRecord>();
				count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					date = JsonUtils.getString(jsonObject, "date");
					name = JsonUtils.getString(jsonObject, "name");
					transfusionHistory.add(new DiseaseRecord(date, name));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
