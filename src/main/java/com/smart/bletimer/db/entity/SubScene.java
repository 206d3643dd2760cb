/*
 * Mutable record of one sub-scene: int settings such as delay, hue, brightness and red, green and
 * blue values, plus a did string. All of them stay 0 or null until callers set them.
 */
package com.smart.bletimer.db.entity;

public class SubScene {
    public int sceneType;
    public int actionType;
    public int hzType;
    public int maskType;
    public int delay;
    public int hue;
    public int brightness;
    public int red;
    public int green;
    public int blue;
    public int times;
    public int speed;
    public int selectIndex;

    public String did;

    public SubScene() {
    }

    /**
     * Lists every field in declaration order, for logging.
     */
    @Override
    public String toString() {
        return "SubScene{" +
                "sceneType=" + sceneType +
                ", actionType=" + actionType +
                ", hzType=" + hzType +
                ", maskType=" + maskType +
                ", delay=" + delay +
                ", hue=" + hue +
                ", brightness=" + brightness +
                ", red=" + red +
                ", green=" + green +
                ", blue=" + blue +
                ", times=" + times +
                ", speed=" + speed +
                ", selectIndex=" + selectIndex +
                ", did='" + did + '\'' +
                '}';
    }
}
