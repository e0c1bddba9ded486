/*
 * Wraps a single QuestionAnaly, which carries a month age, a total count and a list of
 * AnalyQuestion entries; both classes only store and return the values set on them.
 */
package com.dorrora.member.ui.pingce;

import java.util.List;

public class QuestionAnalysis {

    private QuestionAnaly questionAnalysis;

    public QuestionAnaly getQuestionAnalysis() {
        return questionAnalysis;
    }

    public void setQuestionAnalysis(QuestionAnaly questionAnalysis) {
        this.questionAnalysis = questionAnalysis;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing QuestionAnalysis object.
     */
    class QuestionAnaly {
        private int monthAge;
        private int totalCount;
        private List<AnalyQuestion> questions;

        public int getMonthAge() {
            return monthAge;
        }

        public void setMonthAge(int monthAge) {
            this.monthAge = monthAge;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<AnalyQuestion> getQuestions() {
            return questions;
        }

        public void setQuestions(List<AnalyQuestion> questions) {
            this.questions = questions;
        }
    }
}
