/*
 * Holds a parsed banner-list reply: a code and message, with a list of Banner entries that each
 * carry a banner id, a goods id and an image string. Only plain getters and setters are shown, so
 * these fields are filled and read by other code.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import java.util.List;

public class ShopBannerData {
    private String code;
    private String msg;
    private List<Banner> result;

    public void setCode(String code)
    {
        this.code=code;
    }

    public String getCode()
    {
        return code;
    }

    public void setMsg(String msg)
    {
        this.msg=msg;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setResult(List<Banner> result)
    {
        this.result=result;
    }

    public List<Banner> getResult()
    {
        return result;
    }

    /**
     * Banner is an inner, non-static class, so each instance is tied to an enclosing
     * ShopBannerData instance.
     */
    public class Banner {
        private String bannerId;
        private String goodsId;
        private String bannerImg;

        public void setBannerId(String bannerId)
        {
            this.bannerId=bannerId;
        }

        public String getBannerId()
        {
            return bannerId;
        }

        public void setGoodsId(String goodsId)
        {
            this.goodsId=goodsId;
        }

        public String getGoodsId()
        {
            return goodsId;
        }

        public void setBannerImg(String bannerImg)
        {
            this.bannerImg=bannerImg;
        }

        public String getBannerImg()
        {
            return bannerImg;
        }

    }

}
