/*
 * Circle (paid questions) calls of the server replacement (AppServer), not the real server: lists
 * and search, posting a question (its pictures in the object store, its subjects from the catalogues
 * or typed by name; with a reward it waits INACTIVE until paid, else it is ACTIVE), taking ("grabbing") a question to chat with the asker, voice answers, accepting an
 * answer, deleting a question and the order that pays a reward. Questions live in State.questions,
 * seeded from seed.json "questions". The result codes are those the app's CircleAdapter and
 * CircleDelegate handle; a call the app's screens never make (someone else's question, a status the
 * screen offers no button for) answers an HTTP error. No payment provider can reach this server, so
 * a reward is paid only when a test calls state.questions.confirmPayment(orderNumber), standing for
 * the provider's notice.
 *
 * Statuses: INACTIVE (reward not paid yet; hidden from everyone but the asker), ACTIVE (open for
 * voice answers), WAITING (reward paid, open to be taken), RESPONSING (taken, in a chat until the
 * asker's verdict, KnowledgeRoutes), CLOSED (an answer or a grab was accepted), SOLVED. The list
 * filter status=ACTIVE ("unsolved") covers the open ones, status=CLOSED ("solved") the finished ones.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class CircleRoutes {
    static final int ALREADY_ANSWERED = 125;
    static final int OWN_QUESTION = 126;
    static final int TAKEN = 127;
    static final int OUT_OF_DATE = 128;
    static final int IN_QUESTION_WITH_ASKER = 130;

    private static final List<String> OPEN = Arrays.asList("ACTIVE", "WAITING", "RESPONSING");
    private static final List<String> FINISHED = Arrays.asList("CLOSED", "SOLVED");
    private static final List<String> DELETABLE = Arrays.asList("INACTIVE", "ACTIVE", "WAITING");
    private static final Gson GSON = new Gson();

    private CircleRoutes() {
    }

    static void addTo(AppServer server) {
        final State state = server.state();
        final Questions questions = state.questions;
        questions.seed(state.seed.getAsJsonArray("questions"));

        // ?type=asked|answered lists the caller's own questions (which needs a login), else all.
        server.route("GET", "naga/questions", AppServer.Auth.OPTIONAL, request -> {
            String type = request.query.get("type");
            if (type != null && request.user == null) {
                throw new AppServer.HttpError(401, "Unauthorized");
            }
            String username = request.user == null ? null : request.user.username;
            synchronized (questions) {
                List<Questions.Question> found = new ArrayList<>();
                for (Questions.Question question : questions.newestFirst()) {
                    boolean mine = question.userName.equals(username);
                    if ("asked".equals(type) ? mine
                            : "answered".equals(type) ? question.answeredBy(username) || question.responders.contains(username)
                            : mine || !"INACTIVE".equals(question.status)) {
                        found.add(question);
                    }
                }
                return AppServer.ok(page(found, request));
            }
        });
        // PostQuestionData; data is the new question's QuestionID.
        server.route("POST", "naga/questions", AppServer.Auth.REQUIRED, request -> {
            String content = request.require("content").trim();
            int reward = request.body.has("reward") ? request.body.get("reward").getAsInt() : 0;
            if (content.isEmpty() || reward < 0) {
                throw new AppServer.HttpError(400, "a question has a text and a reward of 0 or more");
            }
            List<JsonObject> subjects = new ArrayList<>();
            for (JsonElement element : list(request.body, "subjects")) {
                JsonObject sent = element.getAsJsonObject();
                boolean byId = sent.has("id") && !sent.get("id").isJsonNull();
                String name = sent.has("name") && !sent.get("name").isJsonNull() ? sent.get("name").getAsString() : "";
                JsonObject known = byId ? SubscriptionRoutes.subject(state, sent.get("id").getAsInt()) : SubscriptionRoutes.named(state, name);
                if (known == null && (byId || name.trim().isEmpty())) {
                    throw new AppServer.HttpError(400, "no subject " + sent);
                }
                JsonObject subject = new JsonObject();
                subject.addProperty("id", subjects.size() + 1);
                subject.addProperty("subjectId", known == null ? 0 : known.get("id").getAsInt());
                subject.addProperty("subjectName", known == null ? name.trim() : known.get("name").getAsString());
                subject.addProperty("subjectEnName", known == null ? name.trim() : known.get("englishName").getAsString());
                subjects.add(subject);
            }
            List<JsonObject> images = new ArrayList<>();
            for (JsonElement element : list(request.body, "images")) {
                JsonObject image = element.getAsJsonObject();
                if (server.objectStore().get(image.get("bucket").getAsString(), image.get("name").getAsString()) == null) {
                    throw new AppServer.HttpError(400, "picture " + image + " was not uploaded");
                }
                images.add(image);
            }
            synchronized (questions) {
                Questions.Question question = questions.add(request.user, content, reward, reward > 0 ? "INACTIVE" : "ACTIVE");
                question.publishType = "ANONYMOUS".equals(request.body("publishType")) ? "ANONYMOUS" : "SHOW";
                for (JsonObject subject : subjects) {
                    subject.addProperty("questionId", question.id);
                }
                question.subjects.addAll(subjects);
                question.images.addAll(images);
                JsonObject id = new JsonObject();
                id.addProperty("questionId", question.id);
                return AppServer.ok(id);
            }
        });
        // No login: a word (any case) in the text or a subject's name; unpaid questions never show.
        server.route("GET", "naga/questions/search", AppServer.Auth.NONE, request -> {
            String q = request.query.get("q");
            if (q == null || q.trim().isEmpty()) {
                throw new AppServer.HttpError(400, "q is required");
            }
            String word = q.trim().toLowerCase(Locale.ROOT);
            synchronized (questions) {
                List<Questions.Question> found = new ArrayList<>();
                for (Questions.Question question : questions.newestFirst()) {
                    if (!"INACTIVE".equals(question.status) && mentions(question, word)) {
                        found.add(question);
                    }
                }
                return AppServer.ok(page(found, request));
            }
        });
        // Taking a WAITING question opens a chat with the asker and the response the chat's verdict
        // reads (ExpertStore); one taker at a time, once each.
        server.route("POST", "naga/questions/{id}/responses", AppServer.Auth.REQUIRED, request -> {
            String username = request.user.username;
            synchronized (questions) {
                Questions.Question question = questions.find(Integer.parseInt(request.params.get("id")));
                if (question == null || FINISHED.contains(question.status)) {
                    return AppServer.fail(OUT_OF_DATE, "the question is out of date");
                }
                if (question.userName.equals(username)) {
                    return AppServer.fail(OWN_QUESTION, "this is your own question");
                }
                if (question.responders.contains(username) || question.answeredBy(username)) {
                    return AppServer.fail(ALREADY_ANSWERED, "you have answered this question");
                }
                if (!"WAITING".equals(question.status)) {
                    return AppServer.fail(TAKEN, "the question has been taken");
                }
                for (Questions.Question other : questions.newestFirst()) {
                    if (username.equals(other.responder) && other.userName.equals(question.userName)) {
                        return AppServer.fail(IN_QUESTION_WITH_ASKER, "you are answering this user's question " + other.id);
                    }
                }
                question.status = "RESPONSING";
                question.responder = username;
                question.responders.add(username);
                ExpertStore.of(state).openResponse(String.valueOf(question.id), question.userName, username);
                return AppServer.ok(null);
            }
        });
        // AnswerData: a recording already in the object store, named by bucket and name, and its length.
        server.route("POST", "naga/questions/{id}/answers", AppServer.Auth.REQUIRED, request -> {
            Questions.AnswerFields fields = GSON.fromJson(request.body, Questions.AnswerFields.class);
            if (isEmpty(fields.voiceBucket) || isEmpty(fields.voiceName) || fields.duration == null || fields.duration <= 0) {
                throw new AppServer.HttpError(400, "voiceBucket, voiceName and a positive duration are required");
            }
            synchronized (questions) {
                Questions.Question question = questions.find(Integer.parseInt(request.params.get("id")));
                if (question == null || !"ACTIVE".equals(question.status)) {
                    return AppServer.fail(OUT_OF_DATE, "the question takes no answers");
                }
                if (question.userName.equals(request.user.username)) {
                    return AppServer.fail(OWN_QUESTION, "this is your own question");
                }
                if (question.answeredBy(request.user.username)) {
                    return AppServer.fail(ALREADY_ANSWERED, "you have answered this question");
                }
                questions.addAnswer(question, request.user, fields);
                return AppServer.ok(null);
            }
        });
        // The asker accepts one answer of an ACTIVE question, which closes it; data is the question id.
        server.route("POST", "naga/questions/{questionId}/answers/{answerId}/accept", AppServer.Auth.REQUIRED, request -> {
            int answerId = Integer.parseInt(request.params.get("answerId"));
            synchronized (questions) {
                Questions.Question question = ownQuestion(questions, request, request.params.get("questionId"));
                if (!"ACTIVE".equals(question.status)) {
                    throw new AppServer.HttpError(409, "only an open question's answer can be accepted");
                }
                for (Questions.Answer answer : question.answers) {
                    if (answer.id == answerId) {
                        answer.accepted = true;
                        question.status = "CLOSED";
                        return AppServer.ok(question.id);
                    }
                }
                throw new AppServer.HttpError(404, "no answer " + answerId + " on question " + question.id);
            }
        });
        // The asker deletes a question nobody is working on; data is the deleted id.
        server.route("POST", "naga/questions/{id}/delete", AppServer.Auth.REQUIRED, request -> {
            synchronized (questions) {
                Questions.Question question = ownQuestion(questions, request, request.params.get("id"));
                if (!DELETABLE.contains(question.status)) {
                    throw new AppServer.HttpError(409, "a " + question.status + " question cannot be deleted");
                }
                questions.remove(question);
                return AppServer.ok(question.id);
            }
        });
        // PaymentData {questionId, paymentType}: the order for an unpaid reward, as OrderData.
        server.route("POST", "naga/payment/question", AppServer.Auth.REQUIRED, request -> {
            String paymentType = request.require("paymentType");
            synchronized (questions) {
                Questions.Question question = ownQuestion(questions, request, request.require("questionId"));
                if (!"INACTIVE".equals(question.status) || question.reward <= 0) {
                    throw new AppServer.HttpError(409, "question " + question.id + " has no reward to pay");
                }
                String orderNumber = question.orderNumber = "Q" + question.id + "-" + state.randomHex(6);
                JsonObject order = new JsonObject();
                if ("WECHAT".equals(paymentType)) {
                    JsonObject wechat = new JsonObject();
                    wechat.addProperty("appId", state.seed.getAsJsonObject("config").get("wxAppId").getAsString());
                    wechat.addProperty("partnerId", "local-partner");
                    wechat.addProperty("prepayId", orderNumber);
                    wechat.addProperty("nonceStr", state.randomHex(8));
                    wechat.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    wechat.addProperty("sign", state.randomHex(16));
                    order.add("wechatpayRequest", wechat);
                } else if ("ALIPAY".equals(paymentType)) {
                    order.addProperty("requestString", "out_trade_no=" + orderNumber
                            + "&total_amount=" + question.reward + "&subject=question " + question.id);
                } else {
                    throw new AppServer.HttpError(400, "paymentType must be WECHAT or ALIPAY");
                }
                return AppServer.ok(order);
            }
        });
    }

    private static Questions.Question ownQuestion(Questions questions, AppServer.Request request, String id) {
        Questions.Question question = questions.find(Integer.parseInt(id));
        if (question == null) {
            throw new AppServer.HttpError(404, "no question " + id);
        }
        if (!question.userName.equals(request.user.username)) {
            throw new AppServer.HttpError(403, "not your question");
        }
        return question;
    }

    /** CircleData: one page (page from 0, size) after the status filter and the reward order. */
    private static JsonObject page(List<Questions.Question> found, AppServer.Request request) {
        String status = request.query.get("status");
        if (status != null && !status.isEmpty()) {
            List<String> wanted = "ACTIVE".equals(status) ? OPEN : "CLOSED".equals(status) ? FINISHED : Arrays.asList(status);
            found.removeIf(question -> !wanted.contains(question.status));
        }
        String rewardOrder = request.query.get("rewardOrder");
        if ("ASC".equals(rewardOrder)) {
            found.sort(Comparator.comparingInt(question -> question.reward));
        } else if ("DESC".equals(rewardOrder)) {
            found.sort(Comparator.comparingInt((Questions.Question question) -> question.reward).reversed());
        }
        int page = Integer.parseInt(request.query.getOrDefault("page", "0"));
        int size = Integer.parseInt(request.query.getOrDefault("size", "10"));
        if (page < 0 || size <= 0) {
            throw new AppServer.HttpError(400, "page must be >= 0 and size > 0");
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentPage", page);
        data.addProperty("totalPageNumber", (found.size() + size - 1) / size);
        data.addProperty("pageSize", size);
        data.addProperty("totalElement", found.size());
        int from = (int) Math.min((long) page * size, found.size());
        data.add("content", GSON.toJsonTree(found.subList(from, Math.min(from + size, found.size()))));
        return data;
    }

    private static boolean mentions(Questions.Question question, String word) {
        if (question.content != null && question.content.toLowerCase(Locale.ROOT).contains(word)) {
            return true;
        }
        for (JsonObject subject : question.subjects) {
            for (String name : new String[]{"subjectName", "subjectEnName"}) {
                if (subject.has(name) && !subject.get(name).isJsonNull()
                        && subject.get(name).getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonArray list(JsonObject body, String name) {
        return body.has(name) && body.get(name).isJsonArray() ? body.getAsJsonArray(name) : new JsonArray();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
