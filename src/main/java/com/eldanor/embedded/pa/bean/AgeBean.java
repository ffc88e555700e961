/*
 * Plain holder pairing an age with warning text, which stay 0 and null until set.
 */
package com.eldanor.embedded.pa.bean;

public class AgeBean
{
    private int    age;
    private String warningTxt;
    
    public int getAge()
    {
        return age;
    }
    
    public String getWarningTxt()
    {
        return warningTxt;
    }
    
    public void setAge(int age)
    {
        this.age = age;
    }
    
    public void setWarningTxt(String warningTxt)
    {
        this.warningTxt = warningTxt;
    }
}
