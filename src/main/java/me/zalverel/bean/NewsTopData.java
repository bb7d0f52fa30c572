/*
 * One page of results as a list of NewsDataInfoDB rows; the list is null when the response has no
 * data.
 */
package me.zalverel.bean;

import java.util.List;

import me.zalverel.bean.news.NewsDataInfoDB;

/**
 * 资讯列表(搜索结果)的一页
 */
public class NewsTopData {
    private List<NewsDataInfoDB> data;

    public List<NewsDataInfoDB> getData() {
        return data;
    }
}
