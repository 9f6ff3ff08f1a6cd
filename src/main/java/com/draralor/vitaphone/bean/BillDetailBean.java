/*
 * Bill entry holding a type code, a fee, two long values (updatets and order_sts) and a name.
 * Static helpers turn the type code into a signed amount string or a label, and two comparators
 * sort bills by order_sts or by fee in either direction.
 */
package com.draralor.vitaphone.bean;

import java.util.Comparator;

/**
 * 账单的bean
 */
public class BillDetailBean {


    private int type; //类型, 1-充值, 2-扣款, 3-退款
    private float total_fee; //金额
    private long updatets;
    private String name; //名称
    private long order_sts; //账单状态


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public long getUpdatets() {
        return updatets;
    }

    public void setUpdatets(long updatets) {
        this.updatets = updatets;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOrder_sts() {
        return order_sts;
    }

    public void setOrder_sts(long order_sts) {
        this.order_sts = order_sts;
    }


    @Override
    public String toString() {
        return "BillDetailBean{" +
                "type=" + type +
                ", total_fee=" + total_fee +
                ", updatets=" + updatets +
                ", name='" + name + '\'' +
                ", order_sts=" + order_sts +
                '}';
    }

    /**
     * Prefixes the fee with "+" for types 1 and 3 and with "-" for type 2, using Float's string
     * form. Type 2 with 12.5 gives "-12.5", and type 1 with 10 gives "+10.0". Any other type
     * yields "".
     */
    public static String getSignedBillMoney(BillDetailBean bean) {
        String billDetailCost = "";
        switch (bean.type) {
            case 1:
                billDetailCost = "+" + String.valueOf(bean.total_fee);
                break;
            case 2:
                billDetailCost = "-" + String.valueOf(bean.total_fee);
                break;
            case 3:
                billDetailCost = "+" + String.valueOf(bean.total_fee);
                break;
            default:
                break;
        }
        return billDetailCost;
    }

    /**
     * Maps codes 1 to 3 to their display labels; any other code gives "".
     */
    public static String getBillType(int type) {
        String typeStr = "";
        switch (type) {
            case 1:
                typeStr = "充值";
                break;
            case 2:
                typeStr = "测量";
                break;
            case 3:
                typeStr = "退款";
                break;
            default:
                break;
        }
        return typeStr;
    }




    /**
     * Orders by order_sts; updatets is not consulted. The order is ascending when desc is false,
     * and descending otherwise by swapping the arguments. Long.compare avoids the overflow that
     * subtracting two longs could hit.
     */
    public static class BillComparableByTime implements Comparator<BillDetailBean> {
        /**
         * Fixed at construction; true puts the largest value first.
         */
        boolean desc;

        public BillComparableByTime(boolean desc) {
            this.desc = desc;
        }

        @Override
        public int compare(BillDetailBean billDetailBean, BillDetailBean t1) {
            if (!desc) {
                return Long.compare(billDetailBean.getOrder_sts(), t1.getOrder_sts());
            } else {
                return Long.compare(t1.getOrder_sts(), billDetailBean.getOrder_sts());
            }
        }
    }

    /**
     * Orders by total_fee the same way. Float.compare gives a total order, so NaN sorts after
     * every number and -0.0 sorts before 0.0.
     */
    public static class BillComparableByMoney implements Comparator<BillDetailBean> {
        boolean desc;

        public BillComparableByMoney(boolean desc) {
            this.desc = desc;
        }

        @Override
        public int compare(BillDetailBean billDetailBean, BillDetailBean t1) {
            if (!desc) {
                return Float.compare(billDetailBean.getTotal_fee(), t1.getTotal_fee());
            } else {
                return Float.compare(t1.getTotal_fee(), billDetailBean.getTotal_fee());
            }
        }
    }

}
