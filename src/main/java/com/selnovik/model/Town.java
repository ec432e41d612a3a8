/*
 * Town records and grouped city data used to build one flat list. convert walks each CityGroup in
 * order. For each group it emits a letter header row (type 0). Then, for each City, it emits a
 * city row (type 1) followed by one row per town (type 2). The output therefore keeps the order
 * header, city, towns.
 */
package com.selnovik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 乡镇
 * 
 */
public class Town {
    public long id;
    public String province;
    public String city;
    public String town;
    /**
     * 1 means not hot and 2 means hot.
     */
    public int isHot;//是否是热门 1 否 2是

    /**
     * 乡镇结构封装类
     */
    static public class TownWrapper {
        public int type; // 0 Word 1 City 2.town
        public String name;//名字

        /**
         * 将所有的信息,转成可以是用于ListView的数据
         *
         * @param groups
         * @return
         */
        public static List<TownWrapper> convert(List<CityGroup> groups) {
            List<TownWrapper> list = new ArrayList<TownWrapper>();
            // Neither groups nor any group's citys or a city's towns may be null, or the size call
            // throws NullPointerException.
            for (int i = 0; i < groups.size(); i++) {
                CityGroup group = groups.get(i);
                TownWrapper wrapWord = new TownWrapper();
                wrapWord.type = 0;
                wrapWord.name = group.cityWord;
                list.add(wrapWord);

                for (int j = 0; j < group.citys.size(); j++) {
                    City city = group.citys.get(j);
                    TownWrapper wrapCity = new TownWrapper();
                    wrapCity.type = 1;
                    wrapCity.name = city.cityName;
                    list.add(wrapCity);
                    // For example, one group "G" holding city A with towns B and C yields four
                    // rows: G (0), A (1), B (2), C (2).
                    for (int k = 0; k < city.towns.size(); k++) {
                        TownWrapper wrapTown = new TownWrapper();
                        wrapTown.type = 2;
                        wrapTown.name = city.towns.get(k);
                        list.add(wrapTown);
                    }
                }
            }
            return list;
        }
    }

    static public class CityGroup {
        public String cityWord;//如:G
        public List<City> citys;
    }

    static public class City {
        public String cityName;//如:广州市
        public List<String> towns;
    }
}
