/*
 * Keeps a local medicine catalogue in the TotalMedicineTables table, with columns Name and hword.
 * getFullname/setFullname read and write Name, and getFirtname/setFirtname read and write hword.
 * The static queries count exact matches or prefix-search either column. updateAndDelete replaces
 * the whole catalogue with a new list.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "TotalMedicineTables")
public class TotalMedicineTable extends Model {
    @Column(name = "Name")
    private String name;
    @Column(name = "hword")
    private String hword;

    public TotalMedicineTable() {
    }

    public TotalMedicineTable(String name, String hword) {
        this.name = name;
        this.hword = hword;
    }

    public String getFullname() {
        return name;
    }
    public void setFullname(String name) {
        this.name = name;
    }


    public String getFirtname() {
        return hword;
    }
    public void setFirtname(String hword) {
        this.hword = hword;
    }



    /**
     * Counts the rows whose name equals the argument exactly and returns 0 when none match. SQLite
     * column names ignore case, so "name" reaches the Name column.
     */
    public static int findItemByName(String yaoname) {
        List<TotalMedicineTable> items = new Select().from(TotalMedicineTable.class)
                .where("name = ?", yaoname).execute();
        if (items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    public static List<TotalMedicineTable> findAllItem() {
        List<TotalMedicineTable> items = new Select().from(TotalMedicineTable.class)
                .execute();
        if (items.isEmpty()) {
            return new ArrayList<TotalMedicineTable>();
        } else {
            return items;
        }
    }

    /**
     * Appends "%" to make a prefix search, so "as" becomes "as%". A "%" or "_" inside the keyword
     * also acts as a wildcard, and SQLite LIKE ignores ASCII case by default.
     */
    public static List<TotalMedicineTable> findItemByFullname(String keyworad) {
        List<TotalMedicineTable> items = new Select().from(TotalMedicineTable.class)
                .where("name like ?", keyworad + "%").execute();
        if (items.isEmpty()) {
            return new ArrayList<TotalMedicineTable>();
        } else {
            return items;
        }
    }

    /**
     * The same prefix search as findItemByFullname, run on the hword column.
     */
    public static List<TotalMedicineTable> findItemByFirstname(String keyworad) {
        List<TotalMedicineTable> items = new Select().from(TotalMedicineTable.class)
                .where("hword like ?", keyworad + "%").execute();
        if (items.isEmpty()) {
            return new ArrayList<TotalMedicineTable>();
        } else {
            return items;
        }
    }

    public static void updateAndDelete(List<TotalMedicineTable> newMaterial) {
        // The delete runs before the transaction begins. If an insert then fails, only the inserts
        // roll back and the table stays empty.
        new Delete().from(TotalMedicineTable.class).execute();
        ActiveAndroid.beginTransaction();
        try {
            for (int i=0;i<newMaterial.size();i++){
                // Each entry is copied into a fresh object, so save() inserts a new row instead of
                // writing through any id the passed objects already carry.
                TotalMedicineTable item = new TotalMedicineTable();
                item.setFirtname(newMaterial.get(i).getFirtname());
                item.setFullname(newMaterial.get(i).getFullname());
                item.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this){
            return true;
        }
        if (!(o instanceof TotalMedicineTable)){
            return false;
        }
        TotalMedicineTable bean = (TotalMedicineTable)o;
        // Two items are equal when both hword and name match. If the other item's hword or name is
        // null, this throws NullPointerException.
        if (!bean.hword.equals(this.hword)||
                !bean.name.equals(this.name)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
