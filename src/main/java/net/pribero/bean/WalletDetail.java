/*
 * Plain holder for one row of account history. Every value, amounts and time included, is kept as
 * a string exactly as parsed, so callers must convert before doing arithmetic or sorting.
 */
package net.pribero.bean;

/**
 * 账户明细的一行，由云函数 getAHList 返回的 JSON 填充（不存 Bmob）。
 */
public class WalletDetail {

    private String fee;
    private String createdAt;
    private String lastFee;
    private String type;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLastFee() {
        return lastFee;
    }

    public void setLastFee(String lastFee) {
        this.lastFee = lastFee;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
