/*
 * Holds one uploaded document photo: its image URL, the server photo ID in Id (empty until
 * uploaded), and the numeric Type code of its tile.
 */
package com.welvitec.enterprise.personinfo.mycar;

public class Image {
    private String ImagePath;
    private String Id;
    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }


}
