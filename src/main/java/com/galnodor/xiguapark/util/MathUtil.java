package com.galnodor.xiguapark.util;

public class MathUtil {

    /**
     * 取double小数点后index位并四舍五入
     * @param number 原double
     * @param index 保留index位
     */
    public static  double roundNum(double number, int index){
        // Scales by 10^index, rounds half up, scales back; roundNum(2.345, 2) is 234.5 rounded to
        // 235, then 2.35, subject to double precision.
        double temp = Math.pow(10,index);
        return Math.round(number * temp) / temp;
    }
}
