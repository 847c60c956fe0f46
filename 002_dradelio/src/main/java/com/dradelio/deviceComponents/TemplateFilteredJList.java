package com.dradelio.deviceComponents;

import com.dradelio.raapi.Template_Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public final class TemplateFilteredJList extends JList {
    
    private static final long serialVersionUID = 1L;
    private final int DEFAULT_FIELD_WIDTH = 20;
    private static final ResourceBundle 
            bundle = ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle");

    public TemplateFilteredJList() {

        super();
        setModel(new FilterModel());
    }

    @Override
    public void setModel(ListModel m) {
        if (!(m instanceof FilterModel)) {
            throw new IllegalArgumentException();
        }
        super.setModel(m);
    }

    public void addItem(Template_Profile o) {
        ((FilterModel) getModel()).addElement(o);
    }
    public void addItem(String o) {
        ((FilterModel) getModel()).addElement(o);
    }
    public void clear(){
        setModel(new FilterModel()) ;
    }
    private class FilterModel extends AbstractListModel {
         
        private static final long serialVersionUID = 1L;
        private final List<Object> filterItems = new ArrayList();
        
        public FilterModel() {
        }

        @Override
        public Object getElementAt(int index) {
            if (index < filterItems.size()) {
                return filterItems.get(index);
            } else {
                return null;
            }
        }

        @Override
        public int getSize() {
            return filterItems.size();
        }

        public void addElement(Object o) {
            filterItems.add(o);
            this.fireContentsChanged(this, 0, this.getSize());
        }

       }
}
