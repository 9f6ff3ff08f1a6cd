/*
 * Holds smoking and drinking records plus drug allergy, food allergy and family disease string
 * lists, filled from a JSON object by fromJson. fromJson reads each of its five keys in its own
 * try block, so a missing or malformed key skips only that part. SmokeRecord and AlcoholRecord
 * carry the same four fields, and each compares only with its own type through isSameAs.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All fields stay null until they are set or filled by fromJson.
     */
    private SmokeRecord smokeRecord;
    private AlcoholRecord alcoholRecord;
    private List<String> drugAllergies, foodAllergies, familyDiseases;

    public SmokeRecord getSmokeRecord() {
        return smokeRecord;
    }

    public void setSmokeRecord(SmokeRecord smokeRecord) {
        this.smokeRecord = smokeRecord;
    }

    public AlcoholRecord getAlcoholRecord() {
        return alcoholRecord;
    }

    public void setAlcoholRecord(AlcoholRecord alcoholRecord) {
        this.alcoholRecord = alcoholRecord;
    }

    public List<String> getDrugAllergies() {
        return drugAllergies;
    }

    public void setDrugAllergies(List<String> drugAllergies) {
        this.drugAllergies = drugAllergies;
    }

    public List<String> getFoodAllergies() {
        return foodAllergies;
    }

    public void setFoodAllergies(List<String> foodAllergies) {
        this.foodAllergies = foodAllergies;
    }

    public List<String> getFamilyDiseases() {
        return familyDiseases;
    }

    public void setFamilyDiseases(List<String> familyDiseases) {
        this.familyDiseases = familyDiseases;
    }

    /**
     * Null input leaves the object unchanged. Fields are only assigned, never cleared, so a key
     * missing from the JSON keeps whatever value the field held before.
     */
    public void fromJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        try {
            // getJSONObject throws JSONException for a missing or non-object key; the catch then
            // leaves smokeRecord untouched, and parsing goes on with the next key.
            JSONObject item = obj.getJSONObject("smokeRecord");
            if (item != null) {
                smokeRecord = new SmokeRecord();
                // status and amount are read with -1 passed to JsonUtils.getInt as the fallback
                // argument; start and stop are read with no fallback argument.
                int status = JsonUtils.getInt(item, "status", -1);
                int amount = JsonUtils.getInt(item, "amount", -1);
                String start = JsonUtils.getString(item, "start");
                String stop = JsonUtils.getString(item, "stop");
                smokeRecord.setAmount(amount);
                smokeRecord.setStart(start);
                smokeRecord.setStatus(status);
                smokeRecord.setStop(stop);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Read the same way as smokeRecord, into a new AlcoholRecord.
            JSONObject item = obj.getJSONObject("alcoholRecord");
            if (item != null) {
                alcoholRecord = new AlcoholRecord();
                int status = JsonUtils.getInt(item, "status", -1);
                int amount = JsonUtils.getInt(item, "amount", -1);
                String start = JsonUtils.getString(item, "start");
                String stop = JsonUtils.getString(item, "stop");
                alcoholRecord.setAmount(amount);
                alcoholRecord.setStart(start);
                alcoholRecord.setStatus(status);
                alcoholRecord.setStop(stop);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray arr = obj.getJSONArray("drugAllergyRecord");
            if (arr != null) {
                int count = arr.length();
                // An empty array leaves the list as it was (null on a fresh object) rather than
                // setting an empty list.
                if (count != 0) {
                    drugAllergies = new ArrayList<String>();
                    for (int i = 0; i < count; i++) {
                        // Each element is cast to String. A non-string element throws
                        // ClassCastException, which the JSONException catch does not handle, so
                        // the exception leaves fromJson.
                        String item = (String) arr.get(i);
                        drugAllergies.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Same rules as drugAllergyRecord, applied to foodAllergyRecord.
            JSONArray arr = obj.getJSONArray("foodAllergyRecord");
            if (arr != null) {
                int count = arr.length();
                if (count != 0) {
                    foodAllergies = new ArrayList<String>();
                    for (int i = 0; i < count; i++) {
                        String item = (String) arr.get(i);
                        foodAllergies.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Same rules as drugAllergyRecord, applied to familyDisease.
            JSONArray arr = obj.getJSONArray("familyDisease");
            if (arr != null) {
                int count = arr.length();
                if (count != 0) {
                    familyDiseases = new ArrayList<String>();
                    for (int i = 0; i < count; i++) {
                        String item = (String) arr.get(i);
                        familyDiseases.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Smoke Record.
     */
    public static class SmokeRecord implements Serializable {
        private static final long serialVersionUID = 1L;

        private int status;
        private int amount;
        private String start;
        private String stop;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getStop() {
            return stop;
        }

        public void setStop(String stop) {
            this.stop = stop;
        }

        /**
         * Equal when both are the same object, or when amount, status, start and stop all match.
         * Strings compare with equals; two nulls count as equal, but null against text does not.
         */
        public boolean isSameAs(SmokeRecord other) {
            if (other == this) {
                return true;
            }
            if (other == null) {
                return false;
            }

            if (other.amount != amount) {
                return false;
            }
            if (other.status != status) {
                return false;
            }
            if (this.start != null) {
                if (!this.start.equals(other.start)) {
                    return false;
                }
            } else {
                if (other.start != null) {
                    return false;
                }
            }
            if (this.stop != null) {
                if (!this.stop.equals(other.stop)) {
                    return false;
                }
            } else {
                if (other.stop != null) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Alcohol Record.
     */
    public static class AlcoholRecord implements Serializable {
        private static final long serialVersionUID = 1L;

        private int status;
        private int amount;
        private String start;
        private String stop;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getStop() {
            return stop;
        }

        public void setStop(String stop) {
            this.stop = stop;
        }

        /**
         * Same comparison rules as SmokeRecord.isSameAs, applied to the drinking fields.
         */
        public boolean isSameAs(AlcoholRecord other) {
            if (other == this) {
                return true;
            }
            if (other == null) {
                return false;
            }

            if (other.amount != amount) {
                return false;
            }
            if (other.status != status) {
                return false;
            }
            if (this.start != null) {
                if (!this.start.equals(other.start)) {
                    return false;
                }
            } else {
                if (other.start != null) {
                    return false;
                }
            }
            if (this.stop != null) {
                if (!this.stop.equals(other.stop)) {
                    return false;
                }
            } else {
                if (other.stop != null) {
                    return false;
                }
            }
            return true;
        }
    }

}
