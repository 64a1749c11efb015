/*
 * Gson-mapped country list, exposed only through getters.
 */
package org.sydarel.mvp.model.data;

import java.util.List;

/**
 * Countries with their calling codes, once with Chinese and once with English names, both lists
 * in the same order.
 */
public class SelectCountryData {
    private List<CountryBean> chinese;
    /**
     * Index i in english names the same country as index i in chinese, so one index picks both
     * names and their shared code.
     */
    private List<CountryBean> english;

    public List<CountryBean> getChinese() {
        return chinese;
    }

    public List<CountryBean> getEnglish() {
        return english;
    }

    public static class CountryBean {
        private String country;
        private String code;

        public String getCountry() {
            return country;
        }

        public String getCode() {
            return code;
        }
    }
}
