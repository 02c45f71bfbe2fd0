package com.belnomex.bevatingting.function;

import android.content.Context;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bean.Ability;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Early education: the abilities offered by the back end, the ones chosen and the age range,
 * both kept in the preferences, and the albums for the chosen ones.
 */
public class EarlyEducationController {
    private static final String KEY_ABILITIES = "early_abilities";
    private static final String KEY_AGE = "early_age";

    /** Answers a List of Ability. */
    public void allAbility(HttpRequestCallbackListener listener) {
        HttpRequstUtils.getAbilities(listener);
    }

    public List<Ability> getChooseAbilitys(Context context) {
        Ability[] saved = BTApplication.getPreferenceUtils().get(KEY_ABILITIES, Ability[].class);
        return saved == null ? new ArrayList<Ability>() : new ArrayList<Ability>(Arrays.asList(saved));
    }

    public void saveChooseAbility(Ability ability, Context context) {
        List<Ability> list = getChooseAbilitys(context);
        removeId(list, ability.getId());
        list.add(ability);
        BTApplication.getPreferenceUtils().save(KEY_ABILITIES, list.toArray(new Ability[list.size()]));
    }

    public void deleteChooseAbility(Ability ability, Context context) {
        List<Ability> list = getChooseAbilitys(context);
        removeId(list, ability.getId());
        BTApplication.getPreferenceUtils().save(KEY_ABILITIES, list.toArray(new Ability[list.size()]));
    }

    private static void removeId(List<Ability> list, int id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == id) {
                list.remove(i);
            }
        }
    }

    /** The saved {min, max} ages, or null. */
    public int[] getFilterAge() {
        return BTApplication.getPreferenceUtils().get(KEY_AGE, int[].class);
    }

    public void saveFilterAge(int[] age) {
        BTApplication.getPreferenceUtils().save(KEY_AGE, age);
    }

    /** Answers a List of HomePageData.Recommended, one row per ability. */
    public void getAbilityDataByIds(List<Integer> abilityIds, int minAge, int maxAge, HttpRequestCallbackListener listener) {
        HttpRequstUtils.getAbilityDataByIds(abilityIds, minAge, maxAge, listener);
    }
}
