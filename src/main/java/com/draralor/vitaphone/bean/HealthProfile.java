/*
 * Holds a person's lifestyle and history data: smoking and alcohol records as string-keyed maps of
 * arbitrary values, and drug allergies, food allergies and family diseases as string lists. Fields
 * start null and change only through setters. Getters return the stored references, so a caller
 * that changes a returned collection changes the profile.
 */
package com.draralor.vitaphone.bean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HealthProfile {

	/**
	 * Values are typed Object, so each reader has to cast entries itself, and nothing here fixes
	 * which keys are present.
	 */
	private Map<String, Object> smokeRecord;

	private Map<String, Object> alcoholRecord;

	private List<String> drugAllergyRecord;

	private List<String> foodAllergyRecord;

	private List<String> familyDisease;

	public Map<String, Object> getSmokeRecord() {
		return smokeRecord;
	}

	public void setSmokeRecord(Map<String, Object> smokeRecord) {
		this.smokeRecord = smokeRecord;
	}

	public Map<String, Object> getAlcoholRecord() {
		return alcoholRecord;
	}

	public void setAlcoholRecord(Map<String, Object> alcoholRecord) {
		this.alcoholRecord = alcoholRecord;
	}

	public List<String> getDrugAllergyRecord() {
		return drugAllergyRecord;
	}

	public void setDrugAllergyRecord(List<String> drugAllergyRecord) {
		this.drugAllergyRecord = drugAllergyRecord;
	}

	public List<String> getFoodAllergyRecord() {
		return foodAllergyRecord;
	}

	public void setFoodAllergyRecord(List<String> foodAllergyRecord) {
		this.foodAllergyRecord = foodAllergyRecord;
	}

	public List<String> getFamilyDisease() {
		return familyDisease;
	}

	public void setFamilyDisease(List<String> familyDisease) {
		this.familyDisease = familyDisease;
	}

	public JSONObject createJSONObject() {
		return null;
	}
}
