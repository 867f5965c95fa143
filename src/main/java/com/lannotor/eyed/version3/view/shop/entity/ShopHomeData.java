/*
 * Carries the shop home response. On top of the common result fields from CommenResult, result
 * holds the goods grouped by type: each ShopType names its type and lists its ShopGoods in the
 * order received.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * The shop home (v3/goods/listGoods): goods by type.
 */
public class ShopHomeData extends CommenResult {
    /**
     * Null until set, so callers that walk the types and then the goods must check both this list
     * and each type's goods list.
     */
    private List<ShopType> result;

    public List<ShopType> getResult() {
        return result;
    }

    public void setResult(List<ShopType> result) {
        this.result = result;
    }

    public static class ShopType {
        private String typeId;
        private String typeName;
        private List<ShopGoods> goods;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public List<ShopGoods> getGoods() {
            return goods;
        }

        public void setGoods(List<ShopGoods> goods) {
            this.goods = goods;
        }
    }
}
