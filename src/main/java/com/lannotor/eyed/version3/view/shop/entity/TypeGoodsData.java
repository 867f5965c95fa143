package com.lannotor.eyed.version3.view.shop.entity;

import java.util.List;

/**
 * One page of the goods of a type (v3/goods/listGoodsByType).
 */
public class TypeGoodsData {
    private String code;
    private String msg;
    private List<ShopGoods> result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ShopGoods> getResult() {
        return result;
    }

    public void setResult(List<ShopGoods> result) {
        this.result = result;
    }

}
