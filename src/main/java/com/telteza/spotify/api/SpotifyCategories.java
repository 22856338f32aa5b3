/*
 * Gson target for the browse categories answer, a page of categories that each expose href, icons,
 * id and name through getters. toString lists the name and id of each category.
 */
package com.telteza.spotify.api;

import java.util.List;

public class SpotifyCategories {
    Categories categories;

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder();
        // categories itself must be non-null; a missing items list gives an empty string.
        if (categories.items!=null){
            for (int i = 0;i<categories.items.size();i++){
                builder.append("\n name:"+categories.items.get(i).name+" id:"+categories.items.get(i).getId());
            }
        }
        return builder.toString();
    }

    class Categories{
        String href;
        List<Category> items;
    }

    public class Category{
        String href;
        List<Image> icons;
        String id;
        String name;

        public String getHref() {
            return href;
        }

        public List<Image> getIcons() {
            return icons;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
