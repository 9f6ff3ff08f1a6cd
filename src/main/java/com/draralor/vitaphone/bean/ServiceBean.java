package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A row of the remaining-service list (ResidueServiceActivity); the list is shown empty.
 */
public class ServiceBean implements Serializable {
}
