/*
 * A text view that counts a number up from zero to a target over duration milliseconds with a
 * ValueAnimator, configured by XML attributes that the constructor reads once. playMoneyAnim can
 * skip a repeat of the last content, then textType picks the decimal (0) or integer (1) animation;
 * any other textType shows nothing new. Both animate methods strip commas and minus signs, parse
 * the rest, cancel the animator held in runningAmountAnim and start a new one. The raw text is set
 * directly when the value is below its threshold or does not parse.
 */
package com.melvara.base.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melvara.base.R;

import java.text.DecimalFormat;

/**
 * 滚动数字，目前有小数和普通整数类型
 * 同样数字不重新执行动画
 * 小数级别：默认0.1元或者0.1€ 不到时不执行动画
 * 整数级别：默认3 不到时不执行动画
 */
public class NumberRunningTextView extends AppCompatTextView
{

    /**
     * Animation length in milliseconds, 1000 unless set in XML.
     */
    private int duration;
    private boolean useCommaFormat;
    /**
     * When true, playMoneyAnim ignores a call whose content equals the previous one.
     */
    private boolean runWhenChange;
    /**
     * Integer targets below this, 3 by default, are shown as text without counting.
     */
    private int minNum;

    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private DecimalFormat commaFormat = new DecimalFormat("#,##0.00");
    /**
     * Decimal targets below this, 0.1 by default, are shown as text without counting.
     */
    private float minMoney;
    /**
     * 0 selects animateDecimal and 1 selects animateInteger; read in applyContent.
     */
    private int textType;
    /**
     * Last content accepted by playMoneyAnim, used only for the repeat check.
     */
    private String currentContent;
    /**
     * At most one counter runs at a time because each animate call cancels this one before
     * replacing it.
     */
    private ValueAnimator runningAmountAnim;

    public NumberRunningTextView(Context context)
    {
        this(context, null);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.model_base_NumberRunningTextView);
        duration = typedArray.getInt(R.styleable.model_base_NumberRunningTextView_model_base_duration, 1000);
        textType = typedArray.getInt(R.styleable.model_base_NumberRunningTextView_model_base_textType, 0);
        useCommaFormat = typedArray.getBoolean(R.styleable.model_base_NumberRunningTextView_model_base_useCommaFormat, true);
        runWhenChange = typedArray.getBoolean(R.styleable.model_base_NumberRunningTextView_model_base_runWhenChange, true);
        minNum = typedArray.getInt(R.styleable.model_base_NumberRunningTextView_model_base_minNum, 3);
        minMoney = typedArray.getFloat(R.styleable.model_base_NumberRunningTextView_model_base_minMoney, 0.1f);
        typedArray.recycle();
    }

    /**
     * 执行动画
     * @param content 显示的内容
     */
    public void playMoneyAnim(String content)
    {
        // With runWhenChange off, every call animates and currentContent is never updated.
        if (runWhenChange)
        {
            // A null or empty currentContent means no content has been accepted yet, so the call
            // always goes ahead.
            if (TextUtils.isEmpty(currentContent))
            {
                currentContent = content;
            } else
            {
                if (currentContent.equals(content))
                {
                    return;
                }
                currentContent = content;
            }
        }
        applyContent(content);
    }

    private void applyContent(String content)
    {
        if (textType == 0)
        {
            animateDecimal(content);
        } else if (textType == 1)
        {
            animateInteger(content);
        }
    }

    /**
     * 滚定小数部分
     * （注数小于0.1时，直接显示，不执行动画）
     * @param text 文本
     */
    public void animateDecimal(String text)
    {
        // Example: "-1,234.50" becomes "1234.50" and parses to 1234.5; every frame is formatted
        // from the parsed value alone.
        String textNumber = text.replace(",", "").replace("-", "");
        try
        {
            float value = Float.parseFloat(textNumber);
            if (runningAmountAnim != null)
            {
                // Cancelled before the threshold check, so an older counter cannot overwrite text
                // that is set directly below.
                runningAmountAnim.cancel();
            }
            if (value < minMoney)
            {
                setText(text);
                return;
            }
            // 使用属性动画实现动态效果
            ValueAnimator amountAnim = ValueAnimator.ofFloat(0, value);
            amountAnim.setDuration(duration);
            amountAnim.addUpdateListener(animation -> {
                float currentNum = (float) animation.getAnimatedValue();
                // For a frame value of 1234.5, decimalFormat gives 1234.50 and commaFormat gives
                // 1,234.50.
                String strValue = decimalFormat.format(Double.parseDouble(String.valueOf(currentNum)));
                if (useCommaFormat)
                {
                    setText(commaFormat.format(Double.parseDouble(String.valueOf(currentNum))));
                } else
                {
                    setText(strValue);
                }
            });
            runningAmountAnim = amountAnim;
            amountAnim.start();
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            setText(text);
        }
    }

    /**
     * 滚动整数部分
     * （注数小于3时，直接显示，不执行动画）
     * @param text 文本
     */
    public void animateInteger(String text)
    {
        String textNumber = text.replace(",","").replace("-","");
        try
        {
            // parseInt rejects decimals and values outside the int range, so "12.5" goes to the
            // catch and is shown as given.
            int targetNumber = Integer.parseInt(textNumber);
            if (runningAmountAnim != null)
            {
                runningAmountAnim.cancel();
            }
            if (targetNumber <minNum)
            {
                setText(text);
                return;
            }
            // Counts whole numbers from 0, so a target of 1500 shows plain values like 750 and
            // 1500 without grouping, whatever useCommaFormat says.
            ValueAnimator integerAnim = ValueAnimator.ofInt(0, targetNumber);
            integerAnim.setDuration(duration);
            integerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int value = (int) animation.getAnimatedValue();
                    setText(String.valueOf(value));
                }
            });
            runningAmountAnim = integerAnim;
            integerAnim.start();
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            setText(text);
        }
    }
}
