/*
 * Holds one user's medical history as four maps from String to Object, covering diseases,
 * operations, injuries and transfusions, plus a username and a record id. Values are set and read
 * through plain accessors.
 */
package com.draralor.vitaphone.bean;

import java.util.Map;

public class DiseaseHistory {

    private String username;
    private String id;
    /**
     * Getters and setters pass map references through without copying, so a change made through a
     * returned map shows up in this object and in its toString.
     */
    private Map<String, Object> diseaseMap;
    private Map<String, Object> operationMap;
    private Map<String, Object> injuryMap;
    private Map<String, Object> transfusionMap;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, Object> getDiseaseMap() {
        return diseaseMap;
    }

    public void setDiseaseMap(Map<String, Object> diseaseMap) {
        this.diseaseMap = diseaseMap;
    }

    public Map<String, Object> getOperationMap() {
        return operationMap;
    }

    public void setOperationMap(Map<String, Object> operationMap) {
        this.operationMap = operationMap;
    }

    public Map<String, Object> getInjuryMap() {
        return injuryMap;
    }

    public void setInjuryMap(Map<String, Object> injuryMap) {
        this.injuryMap = injuryMap;
    }

    public Map<String, Object> getTransfusionMap() {
        return transfusionMap;
    }

    public void setTransfusionMap(Map<String, Object> transfusionMap) {
        this.transfusionMap = transfusionMap;
    }

    /**
     * Each map prints through its own toString, and a map that was never set prints as null.
     */
    @Override
    public String toString() {
        return "DiseaseHistory{" +
                "username='" + username + '\'' +
                ", id='" + id + '\'' +
                ", diseaseMap=" + diseaseMap +
                ", operationMap=" + operationMap +
                ", injuryMap=" + injuryMap +
                ", transfusionMap=" + transfusionMap +
                '}';
    }

    public void createFromJSONObject(String respString) {

    }
}
