/*
 * A registry of SubHaierModel entries kept in two maps: by id, and by the codes of each model's
 * open and close commands, so a reported command code finds its model. Both addModel variants fill
 * both maps. A later model with the same id or code replaces the entry in that map, and replacing
 * by id leaves the older model's codes still mapped. The list getters build new lists from the id
 * map, in HashMap order.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HaierModel {
    public HashMap<String, SubHaierModel> modelsById = new HashMap<>();
    /**
     * One model has two keys here, one for its open command's code and one for its close command's
     * code.
     */
    public HashMap<String, SubHaierModel> modelsByCode = new HashMap<>();

    public SubHaierModel findById(String id) {
        return modelsById.get(id);
    }

    public List<SubHaierModel> getAllModels() {
        List<SubHaierModel> models = new ArrayList<>();
        models.addAll(modelsById.values());
        return models;
    }

    public void addModel(SubHaierModel model) {
        modelsById.put(model.getId(), model);
        modelsByCode.put(model.openCommand.getCode(), model);
        modelsByCode.put(model.closeCommand.getCode(), model);
    }

    public void addModel(String id, HaierCommand opencmd, HaierCommand closecmd) {
        // Same as below with star 0.
        addModel(id, opencmd, closecmd, 0);
    }

    public void addModel(String id, HaierCommand opencmd, HaierCommand closecmd, int star) {
        SubHaierModel model = new SubHaierModel(id, opencmd, closecmd, star);
        modelsById.put(model.getId(), model);
        modelsByCode.put(opencmd.getCode(), model);
        modelsByCode.put(closecmd.getCode(), model);
    }

    public SubHaierModel findByCode(String oid) {
        return modelsByCode.get(oid);
    }

    public List<String> getModelIds() {
        List<String> ids = new ArrayList<>();
        ids.addAll(modelsById.keySet());
        return ids;
    }
}
