/*
 * Holds gift data: an icon, a name and a list of GiftItem entries, each with an image, a name and
 * sub text. Fields are package-private and use plain names, so Gson can fill them by field name
 * when a WelfareInfo is parsed.
 */
package com.eldanor.embedded.pa.bean;

import java.util.List;

public class GiftInfo
{
    String           icon;
    /**
     * Stays null when the data has no list. getList returns this same list object, not a copy.
     */
    List<GiftItem>   list;
    String           name;
    
    public String getIcon()
    {
        return icon;
    }
    
    public List<GiftItem> getList()
    {
        return list;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setIcon(String icon)
    {
        this.icon = icon;
    }
    
    public void setList(List<GiftItem> list)
    {
        this.list = list;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Static nested, so an item can be created without an enclosing GiftInfo.
     */
    public static class GiftItem
    {
        String img;
        String name;
        String sub;
        
        public String getImg()
        {
            return img;
        }
        
        public String getName()
        {
            return name;
        }
        
        public String getSub()
        {
            return sub;
        }
        
        public void setImg(String img)
        {
            this.img = img;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public void setSub(String sub)
        {
            this.sub = sub;
        }
    }
}
