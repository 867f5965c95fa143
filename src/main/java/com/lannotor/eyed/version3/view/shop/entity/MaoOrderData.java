/*
 * Holds a parsed reply to an order payment request: a top-level code and message, plus a nested
 * MaoOrder with an order number, its own message and a pay flag. OrderFragment fills it through
 * GsonUtil, checks the top-level code first and only then reads the nested result.
 */
package com.lannotor.eyed.version3.view.shop.entity;

public class MaoOrderData {
    private String code;
    private String msg;
    private MaoOrder result;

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

    public void setResult(MaoOrder result)
    {
        this.result=result;
    }

    public MaoOrder getResult()
    {
        return result;
    }

    public class MaoOrder {
        private String msg;
        private String orderNo;
        /**
         * OrderFragment opens the success screen and posts the pay-success event only when this is
         * true.
         */
        private boolean payFlag;

        public void setMsg(String msg)
        {
            this.msg=msg;
        }

        public String getMsg()
        {
            return msg;
        }

        public void setOrderNo(String orderNo)
        {
            this.orderNo=orderNo;
        }

        public String getOrderNo()
        {
            return orderNo;
        }

        public void setPayFlag(boolean payFlag)
        {
            this.payFlag=payFlag;
        }

        public boolean getPayFlag()
        {
            return payFlag;
        }

    }

}
