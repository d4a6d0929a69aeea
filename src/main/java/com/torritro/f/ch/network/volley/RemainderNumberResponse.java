package com.torritro.f.ch.network.volley;

/**
 * The old platform's count of the user's devices whose alarm text messages have run out.
 */
public class RemainderNumberResponse {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int smsNoEnoughCount;

        public int getSmsNoEnoughCount() {
            return smsNoEnoughCount;
        }
    }
}
