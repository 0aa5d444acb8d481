/*
 * A tree node with a name, a type, optional text, an ordered attribute list and child nodes.
 * Attributes may repeat names because addAttribute only appends. The getters return the node's own
 * lists, so a caller's changes to them change the node.
 */
package unnamed;

import java.util.ArrayList;

public class TreeNode
{
    public ArrayList<Attribute> attributes = new ArrayList<Attribute>();
    public ArrayList<TreeNode> children = new ArrayList<TreeNode>();
    public String name;
    public String type;
    public String text;

    /**
     * An inner, non-static class, so each Attribute is tied to the TreeNode instance that created
     * it.
     */
    public class Attribute
    {
        public String name;
        public String value;

        public Attribute(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    public TreeNode(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    public void addAttribute(String name, String value)
    {
        attributes.add(new Attribute(name, value));
    }

    public void addChild(TreeNode node)
    {
        children.add(node);
    }

    public ArrayList<TreeNode> getChildren()
    {
        return children;
    }

    /**
     * Text stays null until setText is called; the constructor sets only name and type.
     */
    public String getText()
    {
        return text;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ArrayList<Attribute> getAttributes()
    {
        return attributes;
    }
}
