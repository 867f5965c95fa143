/*
 * Carries one page of goods for a single type as a flat list of ShopGoods, next to the common
 * result fields inherited from CommenResult.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * One page of the goods of a type (v3/goods/listGoodsByType).
 */
public class TypeGoodsData extends CommenResult {
    private List<ShopGoods> result;

    public List<ShopGoods> getResult() {
        return result;
    }

    public void setResult(List<ShopGoods> result) {
        this.result = result;
    }

}
