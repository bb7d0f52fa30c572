/*
 * One parlay combination row held as mutable strings. The constructor sets id, name, money and
 * select, while obtain starts null and sum starts at "0". Every amount is text, so any arithmetic
 * must parse the values, and the results go back as strings through the setters.
 */
package me.zalverel.bean;

/**
 * 串关投注的一种串法(如“3串1”):投注金额、预计返还、合计和是否选中
 */
public class SeriesSelectBean {
    private String id;
    private String name;
    private String money;
    /**
     * obtain has no starting value and stays null until setObtain runs.
     */
    private String obtain;
    /**
     * Starting at "0" rather than null means getSum never returns null before the first setSum
     * call.
     */
    private String sum = "0";
    private boolean select;

    public SeriesSelectBean(String id, String name, String money, boolean select) {
        this.id = id;
        this.name = name;
        this.money = money;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getObtain() {
        return obtain;
    }

    public void setObtain(String obtain) {
        this.obtain = obtain;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
