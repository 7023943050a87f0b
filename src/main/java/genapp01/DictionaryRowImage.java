/*
 * Holds one dictionary row: code, parent code, level, four unit columns and one further column,
 * plus child codes appended by addChild in sheet order.
 */
package genapp01;

import java.util.ArrayList;

public class DictionaryRowImage {

    String code = "";
    String parentCode = "";
    String unit1 = "";
    String unit2 = "";
    String unit3 = "";
    String unit4 = "";
    Integer level = 0;
    String colW = "";
    ArrayList<String> children = new ArrayList<String>();
    Integer numOfChildren = 0;

    DictionaryRowImage(String code_I, 
            String parent_I, 
            Integer level_I,
            String unit1_I,
            String unit2_I,
            String unit3_I,
            String unit4_I,
            String wCol
    ) {
        code = code_I;
        parentCode = parent_I;
        level = level_I;
        unit1 = unit1_I;
        unit2 = unit2_I;
        unit3 = unit3_I;
        unit4 = unit4_I;
        colW = wCol;
    }

    /**
     * An index at or past the child count returns an empty string instead of throwing.
     */
    public String getChild(Integer index) {
        if (index >= numOfChildren) {
            return "";
        } else {
            return children.get(index);
        }
    }

    /**
     * numOfChildren is kept equal to the list size by counting here.
     */
    public void addChild(String id) {
        children.add(id);
        numOfChildren++;
    }

    public String getParent() {
        return parentCode;
    }

}
