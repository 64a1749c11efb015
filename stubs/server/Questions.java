/*
 * The circle's paid questions in the server replacement (AppServer), not the real server's store:
 * the seed's "questions" and those added since, with their voice answers and who took them. Public
 * fields are named as the app's CircleContentData / CircleAnswerData read them; transient ones stay
 * on the server. Callers synchronize on this object while they read or change questions.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Questions {
    public static class Role {
        public String name;
    }

    /** Who wrote a question or an answer, and when. */
    public static class Authored {
        public String userName;
        public String nickName;
        public String avatarBucket;
        public String avatarName;
        public String createTime;
        public List<Role> roles = new ArrayList<>();

        void setAuthor(State.User user) {
            userName = user.username;
            nickName = user.nickname;
            avatarBucket = user.avatarBucket;
            avatarName = user.avatarName;
            createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            for (String name : user.role) {
                Role role = new Role();
                role.name = name;
                roles.add(role);
            }
        }
    }

    public static class Answer extends Authored {
        public int id;
        public String voiceName;
        public String voiceBucket;
        public Integer duration;
        public String content;
        public boolean accepted;
        public String type;
    }

    public static class Question extends Authored {
        public int id;
        public String content;
        public int reward;
        public String currency = "CNY";
        public String publishType = "SHOW";
        public String status;
        public List<JsonObject> subjects = new ArrayList<>();
        public List<JsonObject> images = new ArrayList<>();
        public List<Answer> answers = new ArrayList<>();
        /** Who took ("grabbed") the question to chat with the asker, while it is RESPONSING. */
        public transient String responder;
        /** Everyone who ever took it; none of them may take it again. */
        public transient Set<String> responders = new HashSet<>();
        /** The order of the latest request to pay its reward (naga/payment/question). */
        public transient String orderNumber;

        public boolean answeredBy(String username) {
            for (Answer answer : answers) {
                if (answer.userName.equals(username)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final Gson GSON = new Gson();
    private final List<Question> questions = new ArrayList<>();
    private int nextId = 1;
    private int nextAnswerId = 1;

    public synchronized void seed(JsonArray seed) {
        for (JsonElement element : seed) {
            Question question = GSON.fromJson(element, Question.class);
            question.responders = new HashSet<>();
            nextId = Math.max(nextId, question.id + 1);
            for (Answer answer : question.answers) {
                nextAnswerId = Math.max(nextAnswerId, answer.id + 1);
            }
            questions.add(question);
        }
    }

    /** A new question of the author's, as posting one leaves it: INACTIVE while a reward is unpaid. */
    public synchronized Question add(State.User author, String content, int reward, String status) {
        Question question = new Question();
        question.id = nextId++;
        question.setAuthor(author);
        question.content = content;
        question.reward = reward;
        question.status = status;
        questions.add(question);
        return question;
    }

    public synchronized Answer addAnswer(Question question, State.User user, AnswerFields fields) {
        Answer answer = new Answer();
        answer.id = nextAnswerId++;
        answer.voiceBucket = fields.voiceBucket;
        answer.voiceName = fields.voiceName;
        answer.duration = fields.duration;
        answer.content = fields.content;
        answer.type = "VOICE";
        answer.setAuthor(user);
        question.answers.add(answer);
        return answer;
    }

    /** The body of an answer as the app's AnswerData sends it. */
    public static class AnswerFields {
        public String content;
        public String voiceName;
        public String voiceBucket;
        public Integer duration;
    }

    /** Test hook standing for the payment provider's notice: the order's reward is paid, its question WAITING to be taken. */
    public synchronized void confirmPayment(String orderNumber) {
        for (Question question : questions) {
            if (orderNumber.equals(question.orderNumber) && "INACTIVE".equals(question.status)) {
                question.status = "WAITING";
            }
        }
    }

    /** The question with this id, null when there is none (or it was deleted). */
    public synchronized Question find(int id) {
        for (Question question : questions) {
            if (question.id == id) {
                return question;
            }
        }
        return null;
    }

    public synchronized void remove(Question question) {
        questions.remove(question);
    }

    /** All questions, newest first. */
    public synchronized List<Question> newestFirst() {
        List<Question> all = new ArrayList<>(questions);
        all.sort((a, b) -> Integer.compare(b.id, a.id));
        return all;
    }
}
